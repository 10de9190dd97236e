package screens;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Confirm button of the discoverability dialog: asks the system to make Bluetooth discoverable
 * (request code 3000, whose result the fragment receives).
 */
public final class BluetoothPermissionListener implements View.OnClickListener {
    public final Fragment fragment;

    public BluetoothPermissionListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE), 3000);
    }
}
