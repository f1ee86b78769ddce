/*
 * Binds a list of categories, each with a title and an optional image URL, to rows that report
 * taps to a listener. On a tap, the row's position is recorded in intPos and passed to the
 * listener along with the whole list.
 */
package com.alrizo.status_video.india.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.model.CategoryImg;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<CategoryImg> categoryImgs;
    MyClickListener mListener;

    /**
     * Position of the most recently tapped row; 0 until a tap happens.
     */
    public int intPos = 0;

    public CategoryAdapter(Context context, ArrayList<CategoryImg> categoryImgs) {
        this.context = context;
        this.categoryImgs = categoryImgs;
    }

    public interface MyClickListener {

        /**
         * Receives the tapped position and the adapter's full category list, so the listener can
         * look up the item itself.
         */
        void onItemClick(int pos, ArrayList<CategoryImg> categoryImgs);
    }

    public void setOnItemClickListener(MyClickListener mListener) {

        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return categoryImgs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        CategoryImg categoryImg = categoryImgs.get(position);
        holder.textView.setText(categoryImg.getCategory());

        // TextUtils.isEmpty treats null and "" alike, so a row with no URL skips Picasso. Images
        // are resized to 137 by 90 pixels with a gradient placeholder.
        if (!TextUtils.isEmpty(categoryImg.getImage_url()))    Picasso.get()
                .load(categoryImg.getImage_url())
                .resize(137, 90)
                .placeholder(R.drawable.cat_bg_gradient)
                .into(holder.imageView);


        holder.itemView.setOnClickListener(v -> {
            intPos = position;
            // setOnItemClickListener must be called before any row is tapped, since mListener is
            // invoked here without a null check.
            mListener.onItemClick(position, categoryImgs);
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_category, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView textView;

        public MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.cat_img);
            textView = view.findViewById(R.id.cat_title);
        }
    }


}
