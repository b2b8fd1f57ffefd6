/*
 * Fills a ConvenientBanner with one picture per URL. setDefault calls setBanner with gray and
 * focus dot drawables and a 3000 ms interval. setBanner gives the banner the URL list and an
 * ImageHolderCreator; each page's ImageHolder then loads its URL into an ImageView with Glide,
 * cropped to the centre. Automatic turning starts only when there is more than one page.
 */
package com.obnolor.corelibrary.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obnolor.corelibrary.R;

import java.util.ArrayList;

/**
 * Fills a ConvenientBanner with pictures by URL.
 */
public final class BannerCreator {

    /** Turning interval of setDefault, in milliseconds. */
    private static final long DEFAULT_TURNING_TIME = 3000;

    /**
     * Only static helpers; no instances.
     */
    private BannerCreator() {
    }

    /**
     * Pictures with round dots that loop and turn every three seconds; a tap gives the picture's
     * index in images.
     */
    @SuppressWarnings("unchecked")
    public static void setDefault(ConvenientBanner convenientBanner, Context context,
                                  ArrayList<String> images, OnItemClickListener clickListener) {
        setBanner(convenientBanner, context, images, true,
                new int[]{R.drawable.slider_dot_gray, R.drawable.slider_dot_focus},
                DEFAULT_TURNING_TIME, clickListener);
    }

    /**
     * Pictures with the given indicator drawables ([0] other pages, [1] the current one). canLoop
     * lets the last page go on to the first; a single picture neither loops nor turns.
     */
    @SuppressWarnings("unchecked")
    public static void setBanner(ConvenientBanner convenientBanner, Context context,
                                 ArrayList<String> images, boolean canLoop, int[] indicator,
                                 long turningTime, OnItemClickListener clickListener) {
        // A null banner returns before anything is set.
        if (convenientBanner == null) {
            return;
        }
        // A null list becomes an empty one, so neither setPages nor the size check below ever gets
        // null.
        ArrayList<String> pages = images == null ? new ArrayList<String>() : images;
        convenientBanner.setPages(new ImageHolderCreator(), pages)
                .setPageIndicator(indicator)
                .setCanLoop(canLoop)
                .setOnItemClickListener(clickListener);
        // Turning needs two or more pages. With zero or one picture, stopTurning runs, so a banner
        // that was turning stops when it is reused with a shorter list.
        if (pages.size() > 1) {
            convenientBanner.startTurning(turningTime);
        } else {
            convenientBanner.stopTurning();
        }
    }

    private static final class ImageHolderCreator implements CBViewHolderCreator<ImageHolder> {

        @Override
        public int getLayoutId() {
            // The layout each banner page is built from; it must contain widgets_banner_image,
            // which initView looks up.
            return R.layout.widgets_banner_item;
        }

        @Override
        public ImageHolder createHolder(View itemView) {
            return new ImageHolder(itemView);
        }
    }

    private static final class ImageHolder extends Holder<String> {

        private ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            // Keeps the ImageView that updateUI loads into.
            image = itemView.findViewById(R.id.widgets_banner_image);
        }

        @Override
        public void updateUI(String url) {
            Context context = image.getContext();
            // Skips loading when the view's activity is already destroyed, because Glide.with
            // throws on a destroyed activity, for example when a page binds after the screen has
            // closed.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .dontAnimate())
                    .into(image);
        }
    }
}
