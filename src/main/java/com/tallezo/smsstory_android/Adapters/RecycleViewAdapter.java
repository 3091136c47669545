/*
 * Shows a scrolling list of stories, one card per StoryModel, each with a picture loaded from a
 * server, a title, an author and a reading-progress bar. Card sizes come from the activity's
 * screen metrics on every bind. Progress comes from a Gson-encoded list of FinalChatModel entries
 * saved in SharedPreferences under the story title. Tapping a card's picture rebuilds the story as
 * a StoryModel, sets MainActivity.lastState and opens Story_chapter_description with the model in
 * a bundle.
 */
package com.tallezo.smsstory_android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {

    /**
     * Backing list supplied by the constructor; its size is the item count, and adapter positions
     * index straight into it.
     */
    private ArrayList<StoryModel> data = new ArrayList<>();
    private ArrayList<FinalChatModel> listOfCurrentProgress = new ArrayList<>();
    private Context mContext;
    /**
     * Scratch fields, filled from the tapped story just before the StoryModel to pass on is built.
     */
    String id, version, title, image, by, description, chapters;
    /**
     * Shared by onBindViewHolder and setProgressBar, so it must hold the bound story's line count
     * before setProgressBar runs, because the percentage divides by it.
     */
    int linesPerChapter;
    private GetImageFromServer getImageFromServer;
    StoryModel storyModelToPass;
    int height;
    int width;
    private Activity activity;

    public RecycleViewAdapter(ArrayList<StoryModel> data, Context mContext, Activity activity) {
        this.data = data;
        this.mContext = mContext;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_normal_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Sizes are recomputed on each bind. On a 1080x1920 screen the picture gets at least
        // 324x576 px, the progress bar 324 px of width and the title 270 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        holder.imageViewNormalPicture.setMinimumWidth(30 * width / 100);
        holder.imageViewNormalPicture.setMinimumHeight(30 * height / 100);

        holder.progressBar1.getLayoutParams().width = 30 * width / 100;

        holder.textViewNormalText.getLayoutParams().width = 25 * width / 100;

        getImageFromServer = new GetImageFromServer(activity);
        getImageFromServer.placeImageInImageViewRecycleAdapter(holder.imageViewNormalPicture, data.get(position).image);
        holder.textViewNormalText.setText(data.get(position).title);
        // Assigned before setProgressBar because that method reads this field rather than the
        // story itself.
        linesPerChapter = data.get(position).lines;
        holder.progressBar1.setProgress(setProgressBar(position));
        holder.textViewNormalBy.setText(data.get(position).by);

        holder.imageViewNormalPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and copies each field into a new
                // StoryModel for the next screen.
                id = data.get(position).id;
                version = data.get(position).version;
                title = data.get(position).title;
                image = data.get(position).image;
                by = data.get(position).by;
                description = data.get(position).description;
                chapters = data.get(position).chapters;
                linesPerChapter = data.get(position).lines;
                storyModelToPass = new StoryModel(id, version, title, image, by, description, chapters, linesPerChapter);

                // Set before leaving so that MainActivity sees it is no longer in its first state.
                MainActivity.lastState = "notFirst";
                Intent intent = new Intent(mContext, Story_chapter_description.class);

                Bundle bundle = new Bundle();
                // The model travels as the "StoryToPass" parcelable inside a Bundle stored as the
                // "StoryPass" extra, so the receiving activity must unwrap both keys.
                bundle.putParcelable("StoryToPass", storyModelToPass);
                intent.putExtra("StoryPass", bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the card's child views, looked up once for each inflated view rather than on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewNormalPicture;
        TextView textViewNormalText;
        TextView textViewNormalBy;
        ProgressBar progressBar1;
        Resources res;

        public ViewHolder(View view) {
            super(view);
            imageViewNormalPicture = view.findViewById(R.id.imageViewNormalPicture);
            textViewNormalText = view.findViewById(R.id.textViewNormalText);
            textViewNormalBy = view.findViewById(R.id.textViewNormalBy);
            progressBar1 = view.findViewById(R.id.progressBar1);
            // Tints both the determinate and indeterminate drawables the same blue, so the bar
            // looks the same in either mode.
            progressBar1.getProgressDrawable().setColorFilter(
                    Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
            progressBar1.getIndeterminateDrawable().setColorFilter(
                    Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Returns a whole percentage from 0 to 100, computed as saved entries times 100 over
     * linesPerChapter with integer division. For example, 12 saved entries and 40 lines give 1200
     * / 40 = 30.
     */
    private int setProgressBar(int position) {
        String title = data.get(position).title;
        // Each story has its own preferences file, named by its title and keyed by the title
        // again, so stories with equal titles share one saved progress.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(title, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(title, "");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<FinalChatModel>>() {
        }.getType();
        // Gson parses the empty default string to null, so a story with nothing saved falls
        // through to the 0 below.
        listOfCurrentProgress = gson.fromJson(json, type);

        // A story with zero lines would divide by zero, so that case also returns 0.
        if (listOfCurrentProgress != null && linesPerChapter != 0) {
            return (100 * listOfCurrentProgress.size()) / linesPerChapter;
        }
        return 0;
    }
}
