package com.obnolor.corelibrary.ui.avatar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obnolor.corelibrary.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A member's round avatar with a gender badge (♂ / ♀) at its lower right.
 */
public class UserAvatar extends FrameLayout {

    /** The gender code of a man; any other non-null code shows the woman's badge. */
    private static final int MALE = 1;

    private final CircleImageView avatar;
    private final TextView gender;

    public UserAvatar(Context context) {
        this(context, null);
    }

    public UserAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widgets_user_avatar, this, true);
        avatar = findViewById(R.id.widgets_avatar_image);
        gender = findViewById(R.id.widgets_avatar_gender);
    }

    /**
     * Loads the picture at url; an empty url shows the grey placeholder.
     */
    public void setAvatarPic(String url) {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.widgets_line_gray)
                        .error(R.color.widgets_line_gray)
                        .dontAnimate())
                .into(avatar);
    }

    /**
     * 1 shows the man's badge, any other code the woman's; null hides the badge.
     */
    public void setGenderIcon(Integer genderCode) {
        if (genderCode == null) {
            gender.setVisibility(GONE);
            return;
        }
        boolean male = genderCode == MALE;
        gender.setText(male ? "♂" : "♀");
        gender.setBackgroundResource(male ? R.drawable.widgets_gender_male_bg : R.drawable.widgets_gender_female_bg);
        gender.setVisibility(VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The badge takes about a third of the avatar, never less than 12dp.
        int min = (int) (12 * getResources().getDisplayMetrics().density);
        int size = Math.max(min, Math.min(w, h) * 3 / 10);
        ViewGroup.LayoutParams lp = gender.getLayoutParams();
        if (lp.width != size) {
            lp.width = size;
            lp.height = size;
            gender.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size * 0.65f);
            post(new Runnable() {
                @Override
                public void run() {
                    gender.requestLayout();
                }
            });
        }
    }
}
