/*
 * Plain user record for account data: mobile number, password, registration verification code,
 * name, sex, birthday, career and area, each with a getter and setter and no checks on the values.
 */
package com.torronex.wxdj.person.model;

/**
 * 用户
 */
public class Person {
	private String mobile;
	private String pwd;
	private String yzm; // 注册验证码
	private String name;
	/**
	 * New instances hold 0 until set, because int fields start at zero.
	 */
	private int sex; // 0 男 1 女
	/**
	 * Kept as text, so its format is whatever the caller stores.
	 */
	private String birthday;
	private String career;
	private String area;

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getYzm() {
		return yzm;
	}
	public void setYzm(String yzm) {
		this.yzm = yzm;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCareer() {
		return career;
	}
	public void setCareer(String career) {
		this.career = career;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
}
