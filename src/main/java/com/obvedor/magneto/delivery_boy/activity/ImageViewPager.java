/*
 * Shows a full-screen pager of images together with an instruction text, both passed in the
 * launching intent's extras as "images" and "instructions". onCreate builds a CustomAdapter over
 * the image list, and that adapter inflates one page per image and loads it with a progress bar
 * and a fallback picture. Any failure while reading the extras closes the screen. The close icon
 * also closes it. Like the other screens, each resume drops the local tables when a newer version
 * is stored.
 */
package com.obvedor.magneto.delivery_boy.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import java.util.ArrayList;

public class ImageViewPager extends BaseAppCompatActivity {

    ViewPager viewPager;
    private DBHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_pager);

        helper = new DBHelper(this);
        try {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            setTouchNClickSrc(R.id.iv_close);
            
            ((TextView) findViewById(R.id.tv_instruction)).setText(getIntent().getExtras().getString("instructions"));
            PagerAdapter pagerAdapter = new CustomAdapter(this, getIntent().getExtras().getStringArrayList("images"));
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            // Leaves the screen instead of showing an empty pager when the intent data is
            // unusable.
            onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
        }
    }


    class CustomAdapter extends PagerAdapter {

        BaseAppCompatActivity context;
        ArrayList<String> images;

        public CustomAdapter(BaseAppCompatActivity context, ArrayList<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = context.getLayoutInflater();
            View view = inflater.inflate(R.layout.popup_rest_detail_image_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_restImage);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Loads the image at this position into the page, shows the progress bar while
            // loading, and uses no_image if loading fails.
            ApplicationContext.getInstance().loadImage(images.get(position),
                    imageView, progressBar, R.drawable.no_image);
            ((ViewPager) container).addView(view);
            // The inflated view itself is returned as the page key, which isViewFromObject relies
            // on.
            return view;
        }

        @Override
        public int getCount() {
            // Throws if the "images" extra was absent, since the list would be null.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Compares by identity because instantiateItem returns the page view as its key.
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
