package com.tallezo.smsstory_android.images;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads pictures into views off the UI thread, through Picasso.
 */
public class ImageLoader {

	Context context;

	public ImageLoader(Context context)
	{
		this.context = context;
	}

	/**
	 * Loads the picture at url into imageView, scaled to width x height: centre-cropped to fill
	 * it when crop is true, else fitted inside it.
	 * */
	public void loadImage(ImageView imageView, String url, boolean crop, int width, int height)
	{
		RequestCreator request = Picasso.with(context).load(url).resize(width, height);
		if(crop)
			request.centerCrop();
		else
			request.centerInside();
		request.into(imageView);
	}
}
