/*
 * Drives a RecyclerView grid of two channel sections held in myItems and otherItems, which are the
 * caller's own lists and are changed in place. Adapter positions map onto the lists by fixed
 * offsets: position 0 is the first title, positions 1 to myItems.size() are chosen channels, the
 * next position is the second title and the rest are other channels. A tap moves an entity from
 * one list to the other and redraws everything. A drag is reported through onItemMove, which
 * reorders myItems and animates a single move.
 */
package com.example.jczp.daohang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.jczp.daohang.util.ChannelEntity;
import com.example.jczp.daohang.util.OnDragVHListener;
import com.example.jczp.daohang.util.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ChannelActivity's grid in two parts: a title row, the chosen channels, a second title row and
 * the other channels. A chosen channel is dragged into a new order after a long press, or tapped
 * to move it to the head of the others; another channel is tapped to add it at the end of the
 * chosen ones. The adapter works on the two lists it is given.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    // Only the two channel types take one grid cell; ChannelActivity's SpanSizeLookup relies on it.
    private static final int TYPE_MY_TITLE = 0;
    private static final int TYPE_MY = 1;
    private static final int TYPE_OTHER_TITLE = 2;
    private static final int TYPE_OTHER = 3;

    private final LayoutInflater inflater;
    /**
     * Used only to start a drag when a chosen channel is long-pressed.
     */
    private final ItemTouchHelper itemTouchHelper;
    private final List<ChannelEntity> myItems;
    private final List<ChannelEntity> otherItems;
    /**
     * May stay null; taps still move channels without it.
     */
    private OnMyChannelItemClickListener channelItemClickListener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<ChannelEntity> myItems, List<ChannelEntity> otherItems) {
        this.inflater = LayoutInflater.from(context);
        this.itemTouchHelper = helper;
        this.myItems = myItems;
        this.otherItems = otherItems;
    }

    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        this.channelItemClickListener = listener;
    }

    /** The chosen channels in their present order, as a new list. */
    public List<ChannelEntity> get_selet_item() {
        return new ArrayList<>(myItems);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 chosen and 2 other channels: 0 is the first title, 1 to 3 are chosen, 4 is the
        // second title and 5 to 6 are others, seven rows in all, which matches getItemCount.
        if (position == 0) {
            return TYPE_MY_TITLE;
        } else if (position <= myItems.size()) {
            return TYPE_MY;
        } else if (position == myItems.size() + 1) {
            return TYPE_OTHER_TITLE;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        // Plus 2 for the two title rows, which show even when a list is empty.
        return myItems.size() + otherItems.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY:
                final MyHolder myHolder = new MyHolder(inflater.inflate(R.layout.channel_item, parent, false));
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, not bind time, so the position follows earlier moves
                        // and drags.
                        int position = myHolder.getAdapterPosition();
                        if (channelItemClickListener != null) {
                            // Called before the move, so position still refers to this channel in
                            // the old layout.
                            channelItemClickListener.onItemClick(v, position);
                        }
                        // position - 1 skips the first title, and the removed channel becomes the
                        // first of the others. For example, tapping position 2 removes myItems[1].
                        otherItems.add(0, myItems.remove(position - 1));
                        // Full refresh, because every later position shifts by one and one row
                        // changes type.
                        notifyDataSetChanged();
                    }
                });
                myHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemTouchHelper.startDrag(myHolder);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
                return myHolder;
            case TYPE_OTHER:
                final OtherHolder otherHolder = new OtherHolder(inflater.inflate(R.layout.channel_item, parent, false));
                otherHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is computed before the add, using the old myItems.size(), plus
                        // 2 for the titles. With 3 chosen channels, position 5 is otherItems[0].
                        // The channel is appended to the end of myItems.
                        myItems.add(otherItems.remove(otherHolder.getAdapterPosition() - myItems.size() - 2));
                        notifyDataSetChanged();
                    }
                });
                return otherHolder;
            default:
                // Both title types share one holder; onBindViewHolder picks the text by position.
                return new TitleHolder(inflater.inflate(R.layout.channel_title_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same offsets as getItemViewType: position - 1 for chosen rows, position -
        // myItems.size() - 2 for the others.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).name.setText(myItems.get(position - 1).getName());
        } else if (holder instanceof OtherHolder) {
            ((OtherHolder) holder).name.setText(otherItems.get(position - myItems.size() - 2).getName());
        } else {
            ((TitleHolder) holder).title.setText(position == 0 ? "我的频道（长按拖动排序，点击移出）" : "其他频道（点击添加）");
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both arguments are adapter positions of chosen rows, so minus 1 gives list indices, and
        // remove then add shifts the rows between them. Moving from 1 to 3 puts myItems[0] at
        // index 2.
        myItems.add(toPosition - 1, myItems.remove(fromPosition - 1));
        // A single move notice, not a full refresh, so the view being dragged keeps its holder.
        notifyItemMoved(fromPosition, toPosition);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.channel_title_text);
        }
    }

    static class MyHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        final TextView name;

        MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.channel_name_text);
        }

        @Override
        public void onItemSelected() {
            // Colour shown while the row is dragged; onItemFinish puts back the chosen colour.
            name.setBackgroundResource(R.color.libs_channel_drag);
        }

        @Override
        public void onItemFinish() {
            name.setBackgroundResource(R.color.libs_channel_mine);
        }
    }

    static class OtherHolder extends RecyclerView.ViewHolder {
        final TextView name;

        OtherHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.channel_name_text);
            // Set once here, because rows of other channels never change colour.
            name.setBackgroundResource(R.color.libs_channel_other);
        }
    }
}
