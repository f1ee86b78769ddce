package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the LikeButton library's view, which no open registry serves: a tap toggles the
 * liked state, shown as a red or grey "Liked"/"Like" label, and reports it to the listener.
 */
public class LikeButton extends TextView {

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(16, 8, 16, 8);
        setTextColor(Color.WHITE);
        setLiked(false);
        // Toggles at once with no animation, unlike the library's button, which animates its icon
        // on a tap.
        setOnClickListener(v -> {
            setLiked(!liked);
            if (onLikeListener != null) {
                if (liked) {
                    onLikeListener.liked(this);
                } else {
                    onLikeListener.unLiked(this);
                }
            }
        });
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setText(liked ? "Liked" : "Like");
        setBackgroundColor(liked ? Color.rgb(211, 47, 47) : Color.GRAY);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }
}
