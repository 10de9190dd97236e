package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ci.ItemAdapter;

/**
 * The account's devices: a row each, the name over the device id.
 */
public class DeviceAdapter extends ItemAdapter<DeviceItem> {

    public DeviceAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    protected void bindView(View view, int position, DeviceItem item) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDeviceId());
    }
}
