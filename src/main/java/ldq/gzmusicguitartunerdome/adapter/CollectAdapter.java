/*
 * Lists collected items in the same row layout as ActivityAdapter, with the collection icon shown.
 * Clicks on the row and on the icon go to one listener with the bound position. A long press is
 * reported without a position, and with no listener set, clicks are ignored.
 */
package ldq.gzmusicguitartunerdome.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseAdapter;
import ldq.gzmusicguitartunerdome.bean.CollectResult;

/**
 * 我的收藏列表：点击行或收藏图标都交给 OnItemClickListener
 */
public class CollectAdapter extends BaseAdapter<CollectResult.DataBean> {
    private OnItemClickListener onItemClickListener;

    public CollectAdapter(Context context, List<CollectResult.DataBean> list) {
        super(context);
        // The given list is used directly as the adapter's data.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_common, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, CollectResult.DataBean data) {
        ActivityAdapter.bindRow(holder.itemView, data.getName(), data.getDescribe(), data.getImage());
        ImageView ivCollection = holder.itemView.findViewById(R.id.iv_collection);
        // bindRow never touches iv_collection, so it is made visible here for every row.
        ivCollection.setVisibility(View.VISIBLE);
        ivCollection.setImageResource(R.mipmap.icon_collection);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        // Row and icon share one listener; the view argument tells them apart.
        ivCollection.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(v);
                }
                // Returning true consumes the long press, even with no listener, so a normal click
                // does not follow it.
                return true;
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view);
    }
}
