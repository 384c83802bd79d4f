/*
 * Serializable data holder for one film, with nine String fields: id, name, type, thumbnail and
 * front image URLs, showtime count, cinema count, average rating and description. Each field has a
 * plain getter and setter. The counts and the rating are kept as strings, so any caller that needs
 * numbers must parse them. The fixed serialVersionUID keeps serialized forms readable for as long
 * as it stays unchanged. TicketMovieActivity sets only the name, which TicketMovieAdapter
 * displays.
 */
package com.torronex.wxdj.movie.model;

import java.io.Serializable;

/**
 * Every field starts null, and no setter checks or trims its input, so any getter can return null.
 */
public class MovieHotFilms implements Serializable{
	// 系列化版本号
	private static final long serialVersionUID = -9127693459231438439L;
	
	// 电影ID
	private String FilmId;
	
	// 电影名称
	private String FilmName;
	
	// 电影类型
	private String FilmType;
	
	// 电影略缩图URL
	private String ThumbImg;
	
	// 正面图URL
	private String FrontImg;
	
	// 放映次数
	private String ShowtimeTotal;
	
	// 上映影院数
	private String CinemaTotal;
	
	// 平均评分
	private String AverageDegree;
	
	// 电影简介
	private String FilmDesc;

	public String getFilmId() {
		return FilmId;
	}

	public void setFilmId(String filmId) {
		FilmId = filmId;
	}

	public String getFilmName() {
		return FilmName;
	}

	public void setFilmName(String filmName) {
		FilmName = filmName;
	}

	public String getFilmType() {
		return FilmType;
	}

	public void setFilmType(String filmType) {
		FilmType = filmType;
	}

	public String getThumbImg() {
		return ThumbImg;
	}

	public void setThumbImg(String thumbImg) {
		ThumbImg = thumbImg;
	}

	public String getFrontImg() {
		return FrontImg;
	}

	public void setFrontImg(String frontImg) {
		FrontImg = frontImg;
	}

	public String getShowtimeTotal() {
		return ShowtimeTotal;
	}

	public void setShowtimeTotal(String showtimeTotal) {
		ShowtimeTotal = showtimeTotal;
	}

	public String getCinemaTotal() {
		return CinemaTotal;
	}

	public void setCinemaTotal(String cinemaTotal) {
		CinemaTotal = cinemaTotal;
	}

	public String getAverageDegree() {
		return AverageDegree;
	}

	public void setAverageDegree(String averageDegree) {
		AverageDegree = averageDegree;
	}

	public String getFilmDesc() {
		return FilmDesc;
	}

	public void setFilmDesc(String filmDesc) {
		FilmDesc = filmDesc;
	}
}
