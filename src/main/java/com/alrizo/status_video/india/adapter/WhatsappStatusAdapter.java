/*
 * Shows a list of status files as images, marking videos with a play icon. Tapping the icon opens
 * the video in an external viewer through a FileProvider URI with read permission granted. Tapping
 * the row instead reports the position and file to the caller's FileListClickInterface.
 */
package com.alrizo.status_video.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrizo.status_video.india.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsappStatusAdapter extends RecyclerView.Adapter<WhatsappStatusAdapter.ViewHolder> {

    private final Activity context;
    private final FileListClickInterface fileListClickInterface;
    private final ArrayList<File> fileArrayList;

    public WhatsappStatusAdapter(Activity context, ArrayList<File> fileArrayList,
                                 FileListClickInterface fileListClickInterface) {
        this.context = context;
        this.fileListClickInterface = fileListClickInterface;
        this.fileArrayList = fileArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_whatsapp_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final File file = fileArrayList.get(position);
        // The test is a case-sensitive suffix check on the path, so only ".mp4" files show the
        // play icon.
        if (file.getAbsolutePath().endsWith(".mp4")) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        // Glide loads the same absolute path whether the file is an image or a video.
        Glide.with(context).load(file.getAbsolutePath()).into(holder.ivImage);
        holder.ivPlay.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the app package name plus ".fileprovider", which must match a
            // provider the app declares, or getUriForFile throws.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),"video/*");
            // Without this flag the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        });
        holder.itemView.setOnClickListener(view -> fileListClickInterface.getPosition(position, file));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return fileArrayList == null ? 0 : fileArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;
        private final ImageView ivPlay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }

    public interface FileListClickInterface {
        /**
         * Called on a row tap with the row's position and its File.
         */
        void getPosition(int position, File file);
    }

}
