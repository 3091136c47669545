/*
 * Pages through featured stories, inflating one view per page with a picture, title, author and
 * progress bar. Each page's progress is read from a Gson-encoded FinalChatModel list stored in
 * SharedPreferences under the story title, then turned into a percentage of the story's line
 * count. Tapping the picture packs the story into a StoryModel, sets MainActivity.lastState and
 * starts Story_chapter_description. Pages are added to the container in instantiateItem and
 * removed in destroyItem, and the page view itself serves as the page key.
 */
package com.tallezo.smsstory_android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallezo.smsstory_android.MainActivity;
import com.tallezo.smsstory_android.Models.FinalChatModel;
import com.tallezo.smsstory_android.Models.StoryModel;
import com.tallezo.smsstory_android.Picass_rounded_image.GetImageFromServer;
import com.tallezo.smsstory_android.R;
import com.tallezo.smsstory_android.Story_chapter_description;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<StoryModel> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private GetImageFromServer getImageFromServer;
    SharedPreferences.Editor editor;
    private ArrayList<FinalChatModel> listOfCurrentProgress = new ArrayList<>();
    /**
     * Saved entry count for the page most recently set up; each setProgressBar call overwrites it.
     */
    private int currentProgressBar = 0;

    /**
     * Points at the bar of the page most recently instantiated. setProgressBar writes to whichever
     * bar this holds, so it must be assigned first.
     */
    private ProgressBar progressBar;
    private StoryModel storyModelToPass;
    private String id, version, title, image2, by, description, chapters;
    /**
     * Taken from the story before setProgressBar runs and again on click; it is the divisor for
     * the percentage.
     */
    private int linesPerChapter;

    public ViewPagerAdapter(Activity activity, ArrayList<StoryModel> data, Context context) {
        this.activity = activity;
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated for each page and not attached here, because it is added to the
        // container explicitly before returning.
        View view = inflater.inflate(R.layout.view_pager_featured_item, container, false);

        String image = data.get(position).image;

        ImageView imageViewFeaturedPicture = view.findViewById(R.id.imageViewFeaturedPicture);
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        TextView textViewBy = view.findViewById(R.id.textViewBy);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getProgressDrawable().setColorFilter(
                Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        // Must come before setProgressBar, which divides by this field.
        linesPerChapter = data.get(position).lines;
        // Fills the bar looked up just above, since setProgressBar reads the shared progressBar
        // field.
        setProgressBar(position);

        getImageFromServer = new GetImageFromServer(context);
        getImageFromServer.placeImageInImageViewPagerAdapter(imageViewFeaturedPicture, image);
        textViewTitle.setText(data.get(position).title);
        textViewBy.setText(data.get(position).by);

        imageViewFeaturedPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Story_chapter_description.class);

                // Uses the position captured when the page was built and copies each field into a
                // new StoryModel.
                id = data.get(position).id;
                version = data.get(position).version;
                title = data.get(position).title;
                image2 = data.get(position).image;
                by = data.get(position).by;
                description = data.get(position).description;
                chapters = data.get(position).chapters;
                linesPerChapter = data.get(position).lines;
                storyModelToPass = new StoryModel(id, version, title, image2, by, description, chapters, linesPerChapter);

                MainActivity.lastState = "notFirst";
                Bundle bundle = new Bundle();
                bundle.putParcelable("StoryToPass", storyModelToPass);
                // The receiving activity must read the "StoryPass" bundle first and then the
                // "StoryToPass" parcelable inside it.
                intent.putExtra("StoryPass", bundle);
                context.startActivity(intent);
            }
        });
        // The page must be in the container before it is returned as its own key.
        container.addView(view);
        return view;
    }

    /**
     * Removes the view that instantiateItem returned as the key; the container is cast to
     * ViewPager to do so.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Callable only after progressBar and linesPerChapter hold the values for the same position,
     * as instantiateItem arranges. For example, 8 saved entries over 32 lines give 800 / 32 = 25.
     */
    public void setProgressBar(int position) {
        String title = data.get(position).title;
        SharedPreferences sharedPreferences = (context).getSharedPreferences(title, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(title, "");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<FinalChatModel>>() {
        }.getType();
        // Gson returns null for the empty default string, which counts as zero progress below.
        listOfCurrentProgress = gson.fromJson(json, type);

        if (listOfCurrentProgress == null) {
            currentProgressBar = 0;
        }
        else {
            currentProgressBar = listOfCurrentProgress.size();
        }

        // Guards against division by zero when a story reports no lines.
        if (linesPerChapter != 0) {
            progressBar.setProgress(100 * currentProgressBar / linesPerChapter);
        }
        else {
            progressBar.setProgress(0);
        }
    }

    private void loadImageFromUrl(String url, final ImageView imageView) throws IOException {
        final URL imageUrl = new URL(url);
        // A one-element array lets the anonymous thread store its result in a variable the
        // enclosing method can also reach.
        final Bitmap[] bmp = {null};
        Thread downloadThread = new Thread() {
            @Override
            public void run() {
                try {
                    bmp[0] = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        downloadThread.start();
        imageView.setImageBitmap(bmp[0]);
    }
}
