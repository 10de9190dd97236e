/*
 * Hosts four tabs of TabPageFragment pages under a title bar. It swaps fragments with slide
 * animations and recolours the tab strip to mark the selected tab. onCreate must fill the
 * tabButtons, tabIndicators and tabLabels arrays before index runs, because index touches every
 * slot of each. Messages reaching the activity's handler are passed to the fragment currently
 * shown. It can also check storage, contacts and call-log permissions, asking through a dialog,
 * and it can insert generated contacts through the contacts provider, one batch per contact.
 */
package com.raltarel.ovh.activity;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import ci.ActivityHandler;
import ci.AlertDialogBuilder;
import ci.AppUtils;
import ci.BaseFragment;
import ci.ContactInfo;
import ci.LogUtil;
import ci.TabPageFragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowLogActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Index 0 is the colour for unselected labels, and index 1 is the colour for the selected
     * indicator and label.
     */
    public String[] tabColors = new String[]{"#666666", "#7056ff"};
    public View[] tabButtons = new View[4];
    public View[] tabIndicators = new View[4];
    public TextView[] tabLabels = new TextView[4];
    /**
     * Starts at 0, so onCreate shows the first tab. switchTab compares against it to pick the
     * slide direction.
     */
    public int currentTab = 0;

    /**
     * Filled in onCreate. Slot i holds the fragment shown when tab button i is clicked.
     */
    public BaseFragment[] tabFragments = new BaseFragment[4];

    /**
     * Does nothing if the tab is already shown. A higher index slides the new page in from the
     * right and a lower one from the left. For example, going from tab 1 to tab 3 uses
     * activity_in_right and activity_out_left.
     */
    public final void switchTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        if (tab > currentTab) {
            switchFragment(tabFragments[tab], R.anim.activity_in_right, R.anim.activity_out_left);
        } else {
            switchFragment(tabFragments[tab], R.anim.activity_in_left, R.anim.activity_out_right);
        }
        currentTab = tab;
        index(tab);
    }

    /**
     * Recolours every tab. The chosen tab gets the tabColors[1] indicator and label, and the
     * others get a white indicator and a tabColors[0] label. All three view arrays must be filled
     * first, or a null slot throws.
     */
    public final void index(int tab) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (tab == i) {
                tabIndicators[i].setBackgroundColor(Color.parseColor(tabColors[1]));
                tabLabels[i].setTextColor(Color.parseColor(tabColors[1]));
            } else {
                tabIndicators[i].setBackgroundColor(Color.parseColor("#ffffff"));
                tabLabels[i].setTextColor(Color.parseColor(tabColors[0]));
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // If no fragment is current, the message is dropped.
        BaseFragment fragment = currentFragment;
        if (null != fragment) {
            fragment.handleMessage(msg);
        }
    }

    /**
     * Builds 10000 ContactInfo entries and writes each one through its own provider batch,
     * updating the loading text with the percentage done. Names are "用户" plus the index, and
     * numbers zero-pad the index to five digits after 186074, so entry 42 becomes 18607400042.
     */
    public final void add() {
        List<ContactInfo> list = new ArrayList<>();

        while (list.size() < 10000){
            list.add(new ContactInfo("用户" + list.size(),String.format(Locale.getDefault(),"186074%05d",list.size())));
            LogUtil.log(list.get(list.size() - 1).getPhone());
        }

        final int allNum = list.size();
        if(allNum > 0){
            int newNum = 0;
            ContentResolver contentResolver;
            ArrayList<ContentProviderOperation> operations;
            for(ContactInfo contactInfo:list){
                newNum++;
                // The percentage is truncated. With 10000 entries, contact 1 shows 0% and contact
                // 5000 shows 50%.
                sessionHelper.updateLoading(String.format(Locale.getDefault(),"正在恢复联系人(%d%%)",(int)((newNum * 1.0f / allNum) * 100)));

                contentResolver = this.getContentResolver();
                operations = new ArrayList<>();
                // Each contact goes in its own batch, so a failing contact does not stop the rest.
                insertContactBatch(contactInfo.getName(),contactInfo.getPhone(),contentResolver,operations);
            }
        }
        else LogUtil.log("没有可添加的联系人");
    }

    /**
     * Inserts one raw contact with no account, then a name row and a phone row tied to it, all in
     * one applyBatch call. The list is cleared first so a caller can reuse it. Provider exceptions
     * are printed and swallowed, so the caller gets no failure signal.
     */
    public final void insertContactBatch(String id, String phone,ContentResolver contentResolver,ArrayList<ContentProviderOperation> operations ){

        operations.clear();
        // This is the position of the raw-contact insert inside operations. The back references
        // below resolve RAW_CONTACT_ID to the id that insert produces, so the data rows must come
        // after it.
        int rawContactInsertIndex = 0;

        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .build());
        //第一个参数是设置name，第二个是姓名
        operations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, id)
                .build());
        //如果添加多个字段，可以如上，重新添加，然后加入到ContentProviderOperation集合中
        //第一个参数是设置号码，第二个是手机号，第三个是手机号的类型
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 0)
                .build());

        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查权限
     * @param requestCode 请求权限成功后发送的消息
     * @param hasCallLog 缺少权限时是否弹出授权提示
     */
    public void checkPermissions(int requestCode, boolean hasCallLog) {
        // Every permission here that is not yet granted is collected, and the missing ones are
        // requested together.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
        };
        ArrayList<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }

        // If nothing is missing, requestCode goes out as an empty message through sessionHelper,
        // which tells the caller it can proceed. If some are missing and hasCallLog is false,
        // nothing happens.
        if (list.size() == 0) {
            sessionHelper.sendEmptyMessage(requestCode);
        } else if (hasCallLog){
            new AlertDialogBuilder(this,"需要您授予获取通讯录、通话记录、相机、存储权限以便克隆数据")
                    .setTitle("温馨提示")
                    .setPositiveButton((dialog, which) -> confirmPermissionRequest(list, requestCode, dialog, which), "授权")
                    .setNegativeButton((dialog, which) -> onCancelClicked(dialog, which), "取消")
                    .show();
        }
    }

    /**
     * Requests only the permissions that checkPermissions found missing, with the same requestCode
     * so the result callback re-checks for that code.
     */
    private void confirmPermissionRequest(ArrayList<String> list, int requestCode, DialogInterface dialog, int which) {
        dialog.cancel();
        ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), requestCode);
        AppUtils.logEvent("index_permission");
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Re-checks with hasCallLog false, so a denial ends quietly instead of reopening the dialog. A
     * full grant still sends the requestCode message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkPermissions(requestCode,false);
    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_log);
        findViewById(R.id.Layout_Top_Btn_Back).setOnClickListener(this::onBackClicked);
        // sessionHelper must exist before checkPermissions can send through it or updateLoading
        // can be called.
        sessionHelper = new ActivityHandler(this,this);
        // Set before the switchFragment call at the end of onCreate.
        containerId = R.id.Activity_ShowLog_Fragment;

        tabButtons[0] = findViewById(R.id.Activity_ShowLog_Layout_Btn0);
        tabButtons[1] = findViewById(R.id.Activity_ShowLog_Layout_Btn1);
        tabButtons[2] = findViewById(R.id.Activity_ShowLog_Layout_Btn2);
        tabButtons[3] = findViewById(R.id.Activity_ShowLog_Layout_Btn3);

        tabIndicators[0] = findViewById(R.id.Activity_ShowLog_Btn0);
        tabIndicators[1] = findViewById(R.id.Activity_ShowLog_Btn1);
        tabIndicators[2] = findViewById(R.id.Activity_ShowLog_Btn2);
        tabIndicators[3] = findViewById(R.id.Activity_ShowLog_Btn3);

        tabLabels[0] = findViewById(R.id.Activity_ShowLog_Txt0);
        tabLabels[1] = findViewById(R.id.Activity_ShowLog_Txt1);
        tabLabels[2] = findViewById(R.id.Activity_ShowLog_Txt2);
        tabLabels[3] = findViewById(R.id.Activity_ShowLog_Txt3);

        // All four tab containers share this activity as listener, and onClick dispatches by view
        // id.
        for (View view : tabButtons) {
            view.setOnClickListener(this);
        }

        // In order, the four tabs pass 0, 1, 5 and 6 to TabPageFragment.
        tabFragments[0] = new TabPageFragment(0);
        tabFragments[1] = new TabPageFragment(1);
        tabFragments[2] = new TabPageFragment(5);
        tabFragments[3] = new TabPageFragment(6);

        // Colours the tab strip for currentTab before its fragment is shown.
        index(currentTab);
        // The first page is shown with 0 for both animation arguments, unlike the slide animations
        // that switchTab uses.
        switchFragment(tabFragments[currentTab], 0,0);
    }

    /**
     * 标题栏返回按钮点击事件的处理方法
     * @param view 返回按钮控件
     */
    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab container maps to its position. Clicks on any other view are ignored.
        if (v.getId() == R.id.Activity_ShowLog_Layout_Btn0) {
            switchTab(0);
        } else if (v.getId() == R.id.Activity_ShowLog_Layout_Btn1) {
            switchTab(1);
        } else if (v.getId() == R.id.Activity_ShowLog_Layout_Btn2) {
            switchTab(2);
        } else if (v.getId() == R.id.Activity_ShowLog_Layout_Btn3) {
            switchTab(3);
        }
    }
}
