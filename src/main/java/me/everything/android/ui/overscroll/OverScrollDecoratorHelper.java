package me.everything.android.ui.overscroll;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import me.everything.android.ui.overscroll.adapters.AbsListViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.HorizontalScrollViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.StaticOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.ViewPagerOverScrollDecorAdapter;

/**
 * This helper class can be used to easily set up over-scroll decoration for a view.
 *
 */
@SuppressWarnings({"WeakerAccess","UnusedParameters"})
public class OverScrollDecoratorHelper {

    // These are the only orientation values accepted where an orientation is passed. Any other
    // value throws IllegalArgumentException.
    public static final int ORIENTATION_VERTICAL		= 0;
    public static final int ORIENTATION_HORIZONTAL		= 1;

    /**
     * Instantiate Over-Scroll decorator for RecyclerViews.
     *
     * @param view          View for decorating with over-scroll effect.
     */
    public static IOverScrollDecor setUpOverScroll(RecyclerView view, int orientation) {

        // A RecyclerView can scroll on either axis, so the caller picks the axis. The same adapter
        // serves both decorators.
        switch (orientation) {

            case ORIENTATION_VERTICAL:
                return new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(view));
            case ORIENTATION_HORIZONTAL:
                return new HorizontalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(view));
            default:
                throw new IllegalArgumentException("orientation");
        }

    }

    /**
     * Instantiate Over-Scroll decorator for a ListView.
     *
     * @param view          View for decorating with over-scroll effect.
     */
    public static IOverScrollDecor setUpOverScroll(ListView view) {

        // A ListView scrolls only vertically, so no orientation parameter is offered.
        return new VerticalOverScrollBounceEffectDecorator(new AbsListViewOverScrollDecorAdapter(view));

    }

    /**
     * Instantiate Over-Scroll decorator for a GridView.
     *
     * @param view          View for decorating with over-scroll effect.
     */
    public static IOverScrollDecor setUpOverScroll(GridView view) {

        // A GridView shares the AbsListView adapter with ListView and gets the same vertical-only
        // bounce.
        return new VerticalOverScrollBounceEffectDecorator(new AbsListViewOverScrollDecorAdapter(view));

    }

    /**
     * Instantiate Over-Scroll decorator for a ScrollView.
     *
     * @param view          View for decorating with over-scroll effect.
     */
    public static IOverScrollDecor setUpOverScroll(ScrollView view) {

        // A ScrollView is vertical only. HorizontalScrollView below is its horizontal counterpart.
        return new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(view));

    }

    /**
     * Instantiate Over-Scroll decorator for a HorizontalScrollView.
     *
     * @param view          View for decorating with over-scroll effect.
     */
    public static IOverScrollDecor setUpOverScroll(HorizontalScrollView view) {

        return new HorizontalOverScrollBounceEffectDecorator(new HorizontalScrollViewOverScrollDecorAdapter(view));

    }

    /**
     * Instantiate Over-Scroll decorator for a Static View.
     *
     * @param view          View for decorating with over-scroll effect.
     */
    public static IOverScrollDecor setUpStaticOverScroll(View view, int orientation) {

        // A static view has no scrolling content of its own, so the bounce runs along whichever
        // axis the caller chooses.
        switch (orientation) {

            case ORIENTATION_VERTICAL:
                return new VerticalOverScrollBounceEffectDecorator(new StaticOverScrollDecorAdapter(view));
            case ORIENTATION_HORIZONTAL:
                return new HorizontalOverScrollBounceEffectDecorator(new StaticOverScrollDecorAdapter(view));
            default:
                throw new IllegalArgumentException("orientation");
        }

    }

    /**
     * Instantiate Over-Scroll decorator for a ViewPager.
     *
     * @param view          View for decorating with over-scroll effect.
     */
    public static IOverScrollDecor setUpOverScroll(ViewPager view) {

        // A ViewPager pages sideways, so only the horizontal decorator applies.
        return new HorizontalOverScrollBounceEffectDecorator(new ViewPagerOverScrollDecorAdapter(view));

    }

}
