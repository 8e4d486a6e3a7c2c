/*
 * A preference that shows a square image thumbnail in the row's widget frame. The chosen image
 * path is stored in shared preferences under PREFIX followed by the preference key, apart from the
 * preference's own value. onBindView reads that path back each time the row is bound, and
 * setImagePath writes it and reloads the thumbnail. Both Glide loads skip the memory and disk
 * caches, so a file rewritten at the same path shows its new content.
 */
package com.dormevo.cfd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImagePreference extends Preference {

    private static final String PREFIX = "Image_Picker_Preference_imgsrc";

    private String imagePath;
    private ImageView imageView;
    private float density;

    public ImagePreference(Context context) {
        super(context);
        initDensity();
    }

    public ImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDensity();
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity();
    }

    /**
     * The density converts dp to pixels for the frame size and padding in onBindView.
     */
    private void initDensity() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        density = metrics.density;
    }

    /**
     * commit() writes synchronously. imageView is created only in onBindView, so this needs the
     * row to have been bound first.
     */
    public void setImagePath(String path) {
        imagePath = path;
        getEditor().putString(PREFIX + getKey(), imagePath).commit();
        Glide.with(getContext()).load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // A new ImageView is made on every bind and any earlier child of the frame is removed, so
        // the frame always holds exactly one.
        imageView = new ImageView(getContext());
        LinearLayout widgetFrameView = view.findViewById(android.R.id.widget_frame);
        widgetFrameView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = widgetFrameView.getLayoutParams();
        // The frame is 100 dp square: at density 2.0 it is 200 by 200 px, with 8 px of right
        // padding.
        params.height = (int) (100 * density);
        params.width = (int) (100 * density);
        widgetFrameView.setLayoutParams(params);
        widgetFrameView.setPadding(widgetFrameView.getPaddingLeft(), widgetFrameView.getPaddingTop(),
                (int) (4 * density), widgetFrameView.getPaddingBottom());
        // setting imageView to right side
        if (widgetFrameView.getChildCount() > 0) {
            widgetFrameView.removeAllViews();
        }
        widgetFrameView.addView(imageView);
        widgetFrameView.setMinimumWidth(0);
        SharedPreferences sharedPreferences = getSharedPreferences();
        imagePath = sharedPreferences.getString(PREFIX + getKey(), "");
        Glide.with(getContext()).load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }
}
