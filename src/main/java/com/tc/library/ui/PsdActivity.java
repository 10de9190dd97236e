/*
 * Runs a four-digit passcode pad whose mode comes from the intent's psdType: 2 checks the stored
 * code, 3 checks and then clears it, and any other value sets a new code. setup resets the buffers
 * and wires the keys; onDigitInput fills sb1, then sb2 when confirming, and updates the dots. The
 * code lives in the shared AppSetting and is saved through SettingStore; setting it registers a
 * LifecyclerChecker on the process lifecycle, and clearing it removes that checker.
 */
package com.tc.library.ui;

import app.base.BaseBindingActivity;
import app.base.PsdDeleteClickListener;
import app.base.PsdDigitClickListener;
import app.base.PsdToolbarClickListener;
import app.databinding2.PsdBinding;
import rxbus.EventBus;
import common.SettingStore;
import events.PsdClosedEvent;
import app.resource.AppInitializer;
import com.raltarel.ovh.R;
import report.ErrorReporter;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.tc.library.AppSetting;
import com.tc.library.LifecyclerChecker;

public class PsdActivity extends BaseBindingActivity<PsdBinding>{

	/**
	 * Indicator length that turns all four dots off.
	 */
	public static final int NONE = 0;
	// 当前是做什么操作
	public int psdType;
	// 第一次输入的密码
	public StringBuilder sb1 = new StringBuilder();
	// 确认的密码
	public StringBuilder sb2 = new StringBuilder();
	/**
	 * Shared settings instance taken from AppInitializer in setup; changes to userPsd are written
	 * back with SettingStore.save.
	 */
	public AppSetting appSetting;
	// true 代表输入第一次密码，false 代表再次输入密码
	public boolean isImport;

	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_psd;
	}

	@Override
	public final void initContent() {
		setup(getIntent());
	}

	/**
	 * 输入一位数字
	 */
	public final void onDigitInput(int digit) {
		if (isImport) {
			sb1.append(digit);
			// 设置密码输入指示点个数
			updateIndicator(sb1.length());
			// Four digits complete an entry. Any psdType other than 2 or 3, including the -1
			// default, moves to the confirmation phase with sb2 still empty.
			if (sb1.length() == 4) {
				if (psdType != 3 && psdType != 2) {
					isImport = false;
					updateIndicator(sb2.length());
					binding.tipText.setText("请再次输入新密码");
				} else if (sb1.toString().equals(appSetting.userPsd)) {// 验证密码
					if (psdType == 3) {
						// 清除密码并移除生命周期监听
						appSetting.userPsd = "";
						SettingStore.save(PsdActivity.this, appSetting);
						AppInitializer initializer = AppInitializer.instance;
						LifecyclerChecker checker = initializer.lifecyclerChecker;
						if (checker != null) {
							// The observer is detached before the field is nulled, so the old
							// checker does not stay registered with the process lifecycle.
							ProcessLifecycleOwner.get().getLifecycle().removeObserver(checker);
						}
						initializer.lifecyclerChecker = null;
					}
					// Posting PsdClosedEvent on success lets listeners carry on past the lock; the cancel
					// button posts the same event.
					EventBus.getInstance().post(new PsdClosedEvent());
					finish();
				} else {
					// On a wrong code only the first buffer and the dots are cleared, so the next
					// four digits are a fresh attempt and the screen stays open.
					sb1.delete(0,4);
					updateIndicator(sb1.length());
				}
			}
		} else if (!isImport) {
			sb2.append(digit);
			updateIndicator(sb2.length());
			// Example: 1234 then 1234 saves the code; 1234 then 1235 clears both buffers and
			// returns to the first phase.
			if (sb2.length() == 4) {
				// 两次输入密码相等则保存密码
				if (sb2.toString().equals(sb1.toString())){
					// 保存新密码
					appSetting.userPsd = sb2.toString();
					SettingStore.save(PsdActivity.this, appSetting);
					AppInitializer initializer = AppInitializer.instance;
					// An existing checker is reused, so repeated code changes do not create a new
					// observer object each time.
					if (initializer.lifecyclerChecker == null) {
						initializer.lifecyclerChecker = new LifecyclerChecker();
					}
					ProcessLifecycleOwner.get().getLifecycle().addObserver(initializer.lifecyclerChecker);
					finish();
				}else{
					sb1.delete(0,4);
					sb2.delete(0,4);
					isImport = true;
					updateIndicator(sb1.length());
					binding.tipText.setText("请输入新密码");
				}
			}
		}
	}

	/**
	 * 修改输入指示点的状态
	 * 
	 * @param length
	 */
	public final void updateIndicator(int length) {
		// Selects the first length dots. Lengths above 4 leave the dots unchanged, and case 4
		// falls through into the empty default.
		switch (length) {
		case 0:
			binding.dot1.setSelected(false);
			binding.dot2.setSelected(false);
			binding.dot3.setSelected(false);
			binding.dot4.setSelected(false);
			break;
		case 1:
			binding.dot1.setSelected(true);
			binding.dot2.setSelected(false);
			binding.dot3.setSelected(false);
			binding.dot4.setSelected(false);
			break;
		case 2:
			binding.dot1.setSelected(true);
			binding.dot2.setSelected(true);
			binding.dot3.setSelected(false);
			binding.dot4.setSelected(false);
			break;
		case 3:
			binding.dot1.setSelected(true);
			binding.dot2.setSelected(true);
			binding.dot3.setSelected(true);
			binding.dot4.setSelected(false);
			break;
		case 4:
			binding.dot1.setSelected(true);
			binding.dot2.setSelected(true);
			binding.dot3.setSelected(true);
			binding.dot4.setSelected(true);
		default:
			break;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and home. In this code the screen closes only after a correct or newly
		// confirmed code, or through the cancel button where it is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// 屏蔽返回键和主页键
			return true;
		}
		// 调用父类
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 根据传入的 psdType 初始化输入界面
	 * 
	 */
	public final void setup(Intent intent) {
		// Fresh buffers discard any partial entry when onNewIntent reuses this activity.
		sb1 = new StringBuilder();
		sb2 = new StringBuilder();
		psdType = intent.getIntExtra("psdType", -1);
		if (psdType == 1) {
			binding.cancelButton.setVisibility(View.VISIBLE);
			binding.tipText.setText("请输入新密码");
		} else if (psdType == 2) {
			binding.cancelButton.setVisibility(View.GONE);
			binding.tipText.setText("请输入密码");
		} else if (psdType == 3){
			binding.cancelButton.setVisibility(View.VISIBLE);
			binding.tipText.setText("请输入密码");
		}else
			ErrorReporter.showToast(this,"数据错误");
		binding.cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					EventBus.getInstance().post(new PsdClosedEvent());
					finish();
				}
			});
		binding.key1.setOnClickListener(new PsdDigitClickListener(this, 0));
		binding.key2.setOnClickListener(new PsdToolbarClickListener(this, 0));
		binding.key3.setOnClickListener(new PsdDigitClickListener(this, 1));
		binding.key4.setOnClickListener(new PsdDeleteClickListener(this, 1));
		binding.key5.setOnClickListener(new PsdToolbarClickListener(this, 1));
		binding.key6.setOnClickListener(new PsdDigitClickListener(this, 2));
		binding.key7.setOnClickListener(new PsdDeleteClickListener(this, 2));
		binding.key8.setOnClickListener(new PsdToolbarClickListener(this, 2));
		binding.key9.setOnClickListener(new PsdDigitClickListener(this, 3));
		binding.keyDelete.setOnClickListener(new PsdDeleteClickListener(this, 0));
		
		binding.key0.setOnClickListener(new PsdDeleteClickListener(this, 3));
		// Must be set before any digit arrives, because verification reads userPsd from it.
		appSetting = AppInitializer.instance.appSetting;
		updateIndicator(NONE);
		isImport = true;
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When a new intent replaces a pending clear, PsdClosedEvent is posted first so listeners waiting
		// on the old request are released.
		if(psdType == 3){
			EventBus.getInstance().post(new PsdClosedEvent());
		}
		setup(intent);
	}
}
