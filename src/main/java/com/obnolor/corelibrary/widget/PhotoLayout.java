/*
 * Shows attached photo URLs as a grid of square cells, followed by an add cell while there is
 * room. Tapping the add cell starts AppCamera on the delegate, or else on the activity behind the
 * view's context; the caller hands each uploaded URL back through onCropTarget. The pics list
 * drives the grid: each change to it (adding, replacing, removing) calls rebuild, which drops
 * every child view and inflates one cell per URL plus the add cell. onMeasure gives every child
 * the same square size from the width and the column count, and onLayout places children row by
 * row in child order.
 */
package com.obnolor.corelibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obnolor.corelibrary.R;
import com.obnolor.corelibrary.ui.camera.AppCamera;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of photos being attached (feedback, report, refund...): the "+" cell opens AppCamera
 * on the delegate activity; the activity crops, uploads and hands each URL back through
 * onCropTarget. Each photo has a remove button and opens a full-screen preview on tap.
 */
public class PhotoLayout extends ViewGroup {

    /**
     * Upper bound on the number of pictures: the photo_maxCount attribute, default 9, never below
     * 1.
     */
    private final int maxCount;
    /**
     * Kept at 1 or more so the divisions in onMeasure and onLayout never divide by zero.
     */
    private final int columns;
    private final int spacing;
    private final List<String> pics = new ArrayList<>();
    /**
     * Inflated once and reused: rebuild adds this same view again after removeAllViews, so its
     * click listener stays attached.
     */
    private final View addCell;
    private final TextView countText;
    private Activity delegate;

    public PhotoLayout(Context context) {
        this(context, null);
    }

    public PhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PhotoLayout);
        maxCount = Math.max(1, ta.getInt(R.styleable.PhotoLayout_photo_maxCount, 9));
        columns = Math.max(1, ta.getInt(R.styleable.PhotoLayout_photo_columns, 4));
        spacing = ta.getDimensionPixelSize(R.styleable.PhotoLayout_photo_spacing, (int) (8 * density));
        ta.recycle();

        addCell = LayoutInflater.from(context).inflate(R.layout.widgets_photo_add, this, false);
        countText = addCell.findViewById(R.id.widgets_photo_count);
        addCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delegate, the activity found by unwrapping the view's context starts
                // the camera.
                Activity activity = delegate != null ? delegate : findActivity(getContext());
                AppCamera.start(activity);
            }
        });
        // Builds the first grid here, so an empty layout already shows the add cell with "0/max".
        rebuild();
    }

    /**
     * The activity that gets the picture (its onActivityResult crops it and fires ON_CROP).
     */
    public void setDelegate(Activity delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds an uploaded picture's URL, unless the grid is full.
     */
    public void onCropTarget(String url) {
        // A null URL, or any URL once the grid is full, is dropped without notice; a repeated URL
        // is added again.
        if (url == null || pics.size() >= maxCount) {
            return;
        }
        pics.add(url);
        rebuild();
    }

    /**
     * Shows these pictures instead of the current ones (null leaves the grid as it is).
     */
    public void loadDefaultPhotoArr(List<String> urls) {
        if (urls == null) {
            return;
        }
        // Replaces the current pictures, skipping empty entries and anything past maxCount; for
        // example, 12 URLs with a maximum of 9 keep the first 9.
        pics.clear();
        for (String url : urls) {
            if (url != null && !url.isEmpty() && pics.size() < maxCount) {
                pics.add(url);
            }
        }
        rebuild();
    }

    /**
     * The pictures' URLs, in the order shown.
     */
    public List<String> getPics() {
        // A copy is returned, so changing it leaves the grid and its cells untouched.
        return new ArrayList<>(pics);
    }

    private void rebuild() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pics.size(); i++) {
            // Each cell captures its position. Positions stay correct because every removal
            // rebuilds all the cells; the size check before removing guards against a tap on a
            // stale cell.
            final int index = i;
            View cell = inflater.inflate(R.layout.widgets_photo_item, this, false);
            ImageView image = cell.findViewById(R.id.widgets_photo_image);
            loadImage(image, pics.get(i));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    preview(index);
                }
            });
            cell.findViewById(R.id.widgets_photo_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < pics.size()) {
                        pics.remove(index);
                        rebuild();
                    }
                }
            });
            addView(cell);
        }
        // The add cell is shown only while there is room, with a count such as "3/9"; at 9 of 9 it
        // is left out.
        if (pics.size() < maxCount) {
            countText.setText(pics.size() + "/" + maxCount);
            addView(addCell);
        }
    }

    private void loadImage(ImageView image, String url) {
        Context context = getContext();
        Activity activity = findActivity(context);
        // Skipped for a destroyed activity, because Glide refuses to start a load for one.
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.widgets_line_gray)
                        .centerCrop())
                .into(image);
    }

    private void preview(int index) {
        Activity activity = delegate != null ? delegate : findActivity(getContext());
        List<IThumbViewInfo> infos = new ArrayList<>();
        // The preview gets every picture plus the tapped index, so it opens on that photo and can
        // page through the rest.
        for (String url : pics) {
            infos.add(new PhotoInfo(url));
        }
        GPreviewBuilder.from(activity)
                .setData(infos)
                .setCurrentIndex(index)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int cell;
        // With no width limit, or no room inside the padding, cells are 80dp and the width follows
        // from them. Otherwise, for example, 344px inside, 8px spacing and 4 columns give (344 -
        // 24) / 4 = 80px cells.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || inner <= 0) {
            cell = (int) (80 * getResources().getDisplayMetrics().density);
            width = cell * columns + spacing * (columns - 1) + getPaddingLeft() + getPaddingRight();
        } else {
            cell = Math.max(0, (inner - spacing * (columns - 1)) / columns);
        }
        int count = getChildCount();
        // Rounds up: 5 children in 4 columns need 2 rows.
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows of cells plus the gaps between them (none when there are no rows), then resolved
        // against the height spec.
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is the same square, so child i sits in column i % columns and row i /
            // columns; with 4 columns, child 5 lands in column 1, row 1.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    private static final class PhotoInfo implements IThumbViewInfo {

        private final String url;

        PhotoInfo(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Rect getBounds() {
            // Empty bounds: the preview is not told where the thumbnail sits on screen.
            return new Rect();
        }
    }
}
