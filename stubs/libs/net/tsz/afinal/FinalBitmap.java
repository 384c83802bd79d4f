/**
 * Stand-in for afinal's FinalBitmap image loader: keeps its settings and hands the loading on to
 * Universal Image Loader, initialising it from those settings on first use.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class FinalBitmap {
	private final Context context;
	private int threadSize;
	private String diskCachePath;
	private int diskCacheSize;
	private Bitmap loadingImage;
	private Bitmap loadFailImage;

	private FinalBitmap(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		diskCacheSize = size;
		return this;
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		loadingImage = bitmap;
		return this;
	}

	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		loadFailImage = bitmap;
		return this;
	}

	public void display(View imageView, String uri) {
		// Any view that is not an ImageView is skipped and nothing loads; afinal's FinalBitmap
		// also takes other views and sets the image as their background.
		if (!(imageView instanceof ImageView)) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton that is initialised only once, so only the
		// settings of the first FinalBitmap to call display take effect; later config* calls
		// change only the placeholder images.
		synchronized (ImageLoader.class) {
			if (!loader.isInited()) {
				loader.init(configuration());
			}
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true);
		if (loadingImage != null) {
			options.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingImage));
		}
		if (loadFailImage != null) {
			options.showImageOnFail(new BitmapDrawable(context.getResources(), loadFailImage));
		}
		loader.displayImage(uri, (ImageView) imageView, options.build());
	}

	private ImageLoaderConfiguration configuration() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		if (threadSize > 0) {
			config.threadPoolSize(threadSize);
		}
		if (diskCachePath != null && diskCacheSize > 0) {
			File dir = new File(diskCachePath);
			try {
				if (dir.isDirectory() || dir.mkdirs()) {
					config.diskCache(new LruDiskCache(dir, new HashCodeFileNameGenerator(), diskCacheSize));
				}
			} catch (IOException e) {
				config.diskCacheSize(diskCacheSize);
			}
		} else if (diskCacheSize > 0) {
			config.diskCacheSize(diskCacheSize);
		}
		return config.build();
	}
}
