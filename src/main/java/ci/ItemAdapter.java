package ci;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists' adapters: holds the rows' items and hands a tap on a row to its
 * {@link ItemClickListener}. A subclass makes and fills the row views.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener<T> {
        void onItemClick(ItemAdapter adapter, int position, View view, T item);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    private final List<T> data = new ArrayList<>();
    private ItemClickListener<T> itemClickListener;

    public ItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Makes the view of one row. */
    protected abstract View createView(ViewGroup parent, int viewType);

    /** Shows {@code item} in a row made by {@link #createView}. */
    protected abstract void bindView(View view, int position, T item);

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void clear() {
        data.clear();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(createView(parent, viewType)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(ItemAdapter.this, position, view, getItem(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView(holder.itemView, position, getItem(position));
    }
}
