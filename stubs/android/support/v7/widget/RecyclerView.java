/*
 * Stand-in for the support library's RecyclerView, which no reachable registry serves: only the
 * members this app calls. It lays out one row per item in a vertical list, with no recycling.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Rows are always laid out as a vertical list. */
    public void setLayoutManager(LayoutManager layout) {
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        adapter.recyclerView = this;
        adapter.onAttachedToRecyclerView(this);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.recyclerView = this;
            holders.add(holder);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        /**
         * Removes the row's view at once, unlike the library's RecyclerView, which removes it on a
         * later layout pass.
         */
        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) {
                recyclerView.holders.remove(position);
                recyclerView.removeViewAt(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The holder's current row, or NO_POSITION once its row is removed. */
        public final int getAdapterPosition() {
            return recyclerView == null ? NO_POSITION : recyclerView.holders.indexOf(this);
        }
    }

    public abstract static class LayoutManager {
    }
}
