package com.like;

/**
 * Stand-in for the LikeButton library's listener, which no open registry serves.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
