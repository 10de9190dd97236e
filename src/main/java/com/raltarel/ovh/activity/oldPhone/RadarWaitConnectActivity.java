/*
 * Shows the radar-wait layout and creates a RadarWaitPresenter bound to this activity through
 * BActivity.
 */
package com.raltarel.ovh.activity.oldPhone;

import ci.RadarWaitPresenter;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class RadarWaitConnectActivity extends BActivity<RadarWaitPresenter> {
   @Override
   public int getLayoutId() {
      return R.layout.activity_radar_wait_connect;
   }

   @Override
   public RadarWaitPresenter createPresenter() {
      return new RadarWaitPresenter(this);
   }
}
