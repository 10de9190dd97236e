package ci;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrilin.core.ui.activity.BActivity;
import com.google.gson.reflect.TypeToken;
import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.OverActivity;
import com.raltarel.ovh.activity.oldPhone.SendActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The new phone's receive (ReceiveActivity): takes the items FileSender carries, writes each file
 * into its type's folder, where ShowLog finds it (TabPageFragment.getDir; APKs into
 * AppConfig.apkDir), restores the contacts and the call log when asked to ("Contacts", "CallLog"),
 * shows progress and speed against "TotalSize", and at the stop message shows OverActivity for the
 * new phone.
 */
public class ReceivePresenter implements SocketConnection.ConnectionListener {
    private final BActivity<?> activity;
    private final long totalSize;
    private final boolean restoreContacts;
    private final boolean restoreCallLog;
    private final long start = System.currentTimeMillis();
    private long received;
    private long speedTime = start;
    private long speedBytes;
    private OutputStream output;
    private long remaining;
    private volatile boolean ended;

    public ReceivePresenter(BActivity<?> activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        totalSize = intent.getLongExtra("TotalSize", 0L);
        restoreContacts = intent.getBooleanExtra("Contacts", false);
        restoreCallLog = intent.getBooleanExtra("CallLog", false);
        activity.setLightStatusBar(false);
        activity.setTitleText("正在接收");
        ((TextView) activity.findViewById(R.id.Activity_SendReceiveData_Txt_Tip)).setText("传输中请勿关闭屏幕");
        activity.setBackButtonListener(v -> new AlertDialogBuilder(activity, "确定要停止吗?")
                .setTitle("提示")
                .setPositiveButton((dialog, which) -> dialog.cancel(), "继续")
                .setNegativeButton((dialog, which) -> {
                    dialog.cancel();
                    if (AppConfig.codec != null) {
                        AppConfig.codec.getConnection().send(new byte[]{FileSender.STOP});
                    }
                    end(false);
                }, "停止")
                .show());
        if (AppConfig.codec == null) {
            activity.finish();
            return;
        }
        AppConfig.codec.getConnection().setListener(this);
        AppConfig.codec.getConnection().send(new byte[]{FileSender.READY});
    }

    @Override
    public void onMessage(SocketConnection connection, byte[] data) {
        try {
            if (data[0] == FileSender.HEADER) {
                onItem(AppUtils.getGson().fromJson(MessageCodec.decode(data), FileItem.class));
            } else if (data[0] == FileSender.CHUNK && output != null) {
                output.write(data, 1, data.length - 1);
                remaining -= data.length - 1;
                if (remaining <= 0) {
                    closeFile();
                }
                onProgress(data.length - 1);
            } else if (data[0] == FileSender.STOP) {
                end(true);
            }
        } catch (IOException e) {
            LogUtil.log("写入失败:" + e);
            onError(connection, e);
        }
    }

    private void onItem(FileItem item) throws IOException {
        closeFile();
        if (item.getType() == 2 || item.getType() == 3) {
            if (item.getType() == 2 && restoreContacts) {
                restoreContacts(item.getData());
            } else if (item.getType() == 3 && restoreCallLog) {
                restoreCallLog(item.getData());
            }
            onProgress(item.getSize());
            return;
        }
        File folder = item.getType() == 4 ? new File(AppConfig.apkDir) : TabPageFragment.getDir(item.getType());
        folder.mkdirs();
        // an app's APK is base.apk on every phone: it is named after the app
        String name = item.getType() == 4 ? new File(item.getName() + ".apk").getName() : new File(item.getData()).getName();
        output = new FileOutputStream(new File(folder, name));
        remaining = item.getSize();
        if (remaining <= 0) {
            closeFile();
        }
    }

    private void closeFile() throws IOException {
        if (output != null) {
            output.close();
            output = null;
        }
    }

    /** Each entry of the batch (its columns as JSON) becomes a contact with its name and number. */
    private void restoreContacts(String batch) {
        ContentResolver resolver = activity.getContentResolver();
        for (FileItem entry : AppUtils.getGson().fromJson(batch, FileItem[].class)) {
            Map<String, String> contact = AppUtils.getGson().fromJson(entry.getData(), new TypeToken<Map<String, String>>() { }.getType());
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact.get(Phone.DISPLAY_NAME))
                    .build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, contact.get(Phone.NUMBER))
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .build());
            try {
                resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception e) {
                LogUtil.log("恢复联系人失败:" + e);
            }
        }
    }

    /** Each entry of the batch (its call-log columns as JSON) is inserted into the call log. */
    private void restoreCallLog(String batch) {
        for (FileItem entry : AppUtils.getGson().fromJson(batch, FileItem[].class)) {
            Map<String, String> call = AppUtils.getGson().fromJson(entry.getData(), new TypeToken<Map<String, String>>() { }.getType());
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> column : call.entrySet()) {
                values.put(column.getKey(), column.getValue());
            }
            try {
                activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            } catch (Exception e) {
                LogUtil.log("恢复通话记录失败:" + e);
            }
        }
    }

    private void onProgress(long bytes) {
        received += bytes;
        int percent = totalSize <= 0 ? 100 : (int) Math.min(100, received * 100 / totalSize);
        long now = System.currentTimeMillis();
        String speed = null;
        if (now - speedTime >= 1000) {
            speed = AppUtils.formatSize((received - speedBytes) * 1000 / (now - speedTime)) + "/s";
            speedTime = now;
            speedBytes = received;
        }
        String speedText = speed;
        activity.runOnUiThread(() -> {
            ((TextView) activity.findViewById(R.id.Activity_SendReceiveData_Txt_Progress)).setText(String.format(Locale.getDefault(), "%d%%", percent));
            ((ProgressBar) activity.findViewById(R.id.Activity_SendReceiveData_Progress)).setProgress(percent);
            if (speedText != null) {
                ((TextView) activity.findViewById(R.id.Activity_SendReceiveData_Txt_Speed)).setText(speedText);
            }
        });
    }

    /** Closes the session; at the old phone's stop message the end screen follows. */
    private void end(boolean over) {
        if (ended) {
            return;
        }
        ended = true;
        try {
            closeFile();
        } catch (IOException e) {
            LogUtil.log("写入失败:" + e);
        }
        if (AppConfig.codec != null) {
            AppConfig.codec.getConnection().setListener(null);
            AppConfig.codec.getConnection().close();
            AppConfig.codec = null;
        }
        activity.runOnUiThread(() -> {
            if (over) {
                Intent intent = new Intent(activity, OverActivity.class);
                intent.putExtra("NewPhone", true);
                intent.putExtra("Size", AppUtils.formatSize(received));
                intent.putExtra("Time", SendActivity.formatTime((System.currentTimeMillis() - start) / 1000));
                activity.startActivity(intent);
            }
            activity.finish();
        });
    }

    @Override
    public void onError(SocketConnection connection, Exception e) {
        onDisconnected(connection);
    }

    @Override
    public void onDisconnected(SocketConnection connection) {
        if (ended) {
            return;
        }
        ended = true;
        connection.close();
        AppConfig.codec = null;
        try {
            closeFile();
        } catch (IOException e) {
            LogUtil.log("写入失败:" + e);
        }
        activity.runOnUiThread(() -> new AlertDialogBuilder(activity, "连接已断开")
                .setTitle("错误")
                .setPositiveButton((dialog, which) -> {
                    dialog.cancel();
                    activity.finish();
                }, "确认")
                .show());
    }
}
