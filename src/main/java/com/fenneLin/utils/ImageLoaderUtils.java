/*
 * Singleton wrapper that has Glide load a URL into an ImageView, with the request tied to that
 * view's lifecycle.
 */
package com.fenneLin.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderUtils {
	private static ImageLoaderUtils instance = new ImageLoaderUtils();

	public static ImageLoaderUtils getInstance() {
		return instance;
	}

	public void displayImage(ImageView imageView, String url) {
		Glide.with(imageView).load(url).into(imageView);
	}
}
