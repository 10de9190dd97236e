package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ci.ItemAdapter;

import com.raltarel.ovh.R;

/**
 * The membership products in a grid of the given number of columns: name and price in a square
 * cell, the chosen one marked; a tap chooses another.
 */
public class MemberAdapter extends ItemAdapter<MemberProduct> {
    public MemberProduct selected;
    private final int columns;

    public MemberAdapter(Context context, int columns) {
        super(context);
        this.columns = columns;
        setItemClickListener((adapter, position, view, item) -> {
            if (selected != null) {
                selected.setSelected(false);
            }
            selected = item;
            item.setSelected(true);
            notifyDataSetChanged();
        });
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        view.setMinimumHeight(parent.getWidth() / columns);
        return view;
    }

    @Override
    protected void bindView(View view, int position, MemberProduct item) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText("¥" + item.getPrice());
        view.setBackgroundResource(item.isSelected() ? R.color.ovh_member_selected : R.color.ovh_member_normal);
    }
}
