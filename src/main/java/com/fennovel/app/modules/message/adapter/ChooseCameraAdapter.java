/*
 * Lists channelCount rows, each labelled with a localised prefix and its channel number from 1,
 * and marks the row at mSelIndex. A tap stores that row's position as the new mark and redraws
 * every row. The adapter holds the selection itself.
 */
package com.fennovel.app.modules.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * The camera channels of a multi-camera device, numbered from 1; one is marked as chosen and a tap
 * on another row moves the mark there.
 */
public class ChooseCameraAdapter extends RecyclerView.Adapter<ChooseCameraAdapter.Holder> {

    private final int mCount;
    /**
     * Zero-based row index of the mark; a value outside 0..mCount-1 marks no row.
     */
    private int mSelIndex;

    public ChooseCameraAdapter(int channelCount, int selIndex) {
        mCount = channelCount;
        mSelIndex = selIndex;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_camera, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Row position 0 shows channel 1, so the label is the prefix followed by "1".
        holder.text.setText(LanguageUtil.getInstance().getString("choose_channel") + (position + 1));
        holder.mark.setVisibility(position == mSelIndex ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at tap time rather than the bound position, since rows
            // are reused. notifyDataSetChanged then rebinds every row, so the old mark hides.
            mSelIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView mark;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.choose_camera_channel_text);
            mark = itemView.findViewById(R.id.choose_camera_channel_iv);
        }
    }
}
