/*
 * Data-binding mapper that turns a layout resource id and its inflated root view into the matching
 * generated binding class. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a
 * local constant. The root view's tag must then equal the expected tag string before the binding
 * is constructed. InnerLayoutIdLookup performs the reverse lookup from tag to layout id, and
 * collectDependencies supplies other mappers for layouts not listed here.
 */
package com.prilevan.switcher;

import databinding.ActivityContainerBinding;
import databinding.ActivityFileTransferBinding;
import databinding.ActivityMain2Binding;
import databinding.ActivityRadarScanningBinding;
import databinding.ActivityResultBinding;
import app.databinding.MediaSelectBinding;
import app.databinding.AnimatedNoteBinding;
import app.databinding.NavigationBarBinding;
import app.databinding.ShareSendReceiveBinding;
import app.databinding.SendReceiveWithNavBinding;
import app.databinding.RecyclerNavBinding;
import app.databinding.NoteButtonsBinding;
import app.databinding.ResultBinding;
import databinding.FragmentTouPingBinding;
import databinding.SettingsActivityBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 15 and start at 1 because SparseIntArray.get returns 0 for a missing
   * key, which getDataBinder treats as unknown.
   */
  private static final int LAYOUT_ACTIVITYCONTAINER = 1;

  private static final int LAYOUT_ACTIVITYFILETRANSFER = 2;

  private static final int LAYOUT_ACTIVITYMAIN2 = 3;

  private static final int LAYOUT_ACTIVITYRADARSCANNING = 4;

  private static final int LAYOUT_ACTIVITYRESULT = 5;

  private static final int LAYOUT_ACTIVITYSWITCHFILE = 6;

  private static final int LAYOUT_ACTIVITYVIPMIDDLE = 7;

  private static final int LAYOUT_APPMERGENAVIGATIONBARMODULE = 8;

  private static final int LAYOUT_FRAGMENTHOME = 9;

  private static final int LAYOUT_FRAGMENTHOMERECORD = 10;

  private static final int LAYOUT_FRAGMENTIMAGE = 11;

  private static final int LAYOUT_FRAGMENTLINKPC = 12;

  private static final int LAYOUT_FRAGMENTSCAN = 13;

  private static final int LAYOUT_FRAGMENTTOUPING = 14;

  private static final int LAYOUT_SETTINGSACTIVITY = 15;

  /**
   * Maps R.layout ids to the local constants above; its 15 entries must stay in step with
   * InnerLayoutIdLookup and the switch in getDataBinder.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Each R.layout id is keyed to its local constant; a layout left out here is never bound by
    // this mapper, even if a case for it exists below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_container, LAYOUT_ACTIVITYCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_transfer, LAYOUT_ACTIVITYFILETRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main2, LAYOUT_ACTIVITYMAIN2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_radar_scanning, LAYOUT_ACTIVITYRADARSCANNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_result, LAYOUT_ACTIVITYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_switch_file, LAYOUT_ACTIVITYSWITCHFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vip_middle, LAYOUT_ACTIVITYVIPMIDDLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_merge_navigation_bar_module, LAYOUT_APPMERGENAVIGATIONBARMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_record, LAYOUT_FRAGMENTHOMERECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_image, LAYOUT_FRAGMENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_linkpc, LAYOUT_FRAGMENTLINKPC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan, LAYOUT_FRAGMENTSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_touping, LAYOUT_FRAGMENTTOUPING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity, LAYOUT_SETTINGSACTIVITY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Mappers for the base adapters and the com.tc.library module; layouts not known here are
    // looked up in them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tc.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids give 0 and skip straight to returning null, for example a layout that belongs to
    // a dependency module.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag makes the call fail outright instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case checks one expected tag and constructs one binding class from the view and the
      // component.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCONTAINER: {
          // Only the exact string layout/activity_container_0 is accepted; any other tag on a root
          // inflated for this layout throws IllegalArgumentException instead of returning null.
          if ("layout/activity_container_0".equals(tag)) {
            return new ActivityContainerBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILETRANSFER: {
          if ("layout/activity_file_transfer_0".equals(tag)) {
            return new ActivityFileTransferBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_file_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN2: {
          if ("layout/activity_main2_0".equals(tag)) {
            return new ActivityMain2Binding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRADARSCANNING: {
          if ("layout/activity_radar_scanning_0".equals(tag)) {
            return new ActivityRadarScanningBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_radar_scanning is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESULT: {
          if ("layout/activity_result_0".equals(tag)) {
            return new ActivityResultBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_result is invalid. Received: " + tag);
        }
        // Binding class names need not match layout names: activity_switch_file builds
        // MediaSelectBinding, and the cases below pair layouts with differently named classes as
        // well.
        case  LAYOUT_ACTIVITYSWITCHFILE: {
          if ("layout/activity_switch_file_0".equals(tag)) {
            return new MediaSelectBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_switch_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIPMIDDLE: {
          if ("layout/activity_vip_middle_0".equals(tag)) {
            return new AnimatedNoteBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_vip_middle is invalid. Received: " + tag);
        }
        case  LAYOUT_APPMERGENAVIGATIONBARMODULE: {
          if ("layout/app_merge_navigation_bar_module_0".equals(tag)) {
            return new NavigationBarBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for app_merge_navigation_bar_module is invalid. Received: " + tag);
        }
        // fragment_home builds ShareSendReceiveBinding, while the next case builds
        // SendReceiveWithNavBinding for fragment_home_record.
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new ShareSendReceiveBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMERECORD: {
          if ("layout/fragment_home_record_0".equals(tag)) {
            return new SendReceiveWithNavBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_home_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGE: {
          if ("layout/fragment_image_0".equals(tag)) {
            return new RecyclerNavBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLINKPC: {
          if ("layout/fragment_linkpc_0".equals(tag)) {
            return new NoteButtonsBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_linkpc is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCAN: {
          if ("layout/fragment_scan_0".equals(tag)) {
            return new ResultBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOUPING: {
          if ("layout/fragment_touping_0".equals(tag)) {
            return new FragmentTouPingBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_touping is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITY: {
          if ("layout/settings_activity_0".equals(tag)) {
            return new SettingsActivityBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for settings_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id missing from the lookup table, leaving such layouts to the
    // dependency mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root overload; an empty array has no first view to read a tag from, so it returns
    // null.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout only the first view's tag is checked, and no case here builds a
    // multi-view binding, so a tagged view still ends in null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the variable name for a BR id, or null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for any unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the stored layout id, or gives 0 when the tag is absent: layout/unknown_0 gives 0,
    // while layout/fragment_scan_0 gives R.layout.fragment_scan.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, from the tag string on a root view to its R.layout id;
   * the keys here must match the tags compared in getDataBinder.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * Sized for the 15 tags stored below.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_container_0", R.layout.activity_container);
      sKeys.put("layout/activity_file_transfer_0", R.layout.activity_file_transfer);
      sKeys.put("layout/activity_main2_0", R.layout.activity_main2);
      sKeys.put("layout/activity_radar_scanning_0", R.layout.activity_radar_scanning);
      sKeys.put("layout/activity_result_0", R.layout.activity_result);
      sKeys.put("layout/activity_switch_file_0", R.layout.activity_switch_file);
      sKeys.put("layout/activity_vip_middle_0", R.layout.activity_vip_middle);
      sKeys.put("layout/app_merge_navigation_bar_module_0", R.layout.app_merge_navigation_bar_module);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_home_record_0", R.layout.fragment_home_record);
      sKeys.put("layout/fragment_image_0", R.layout.fragment_image);
      sKeys.put("layout/fragment_linkpc_0", R.layout.fragment_linkpc);
      sKeys.put("layout/fragment_scan_0", R.layout.fragment_scan);
      sKeys.put("layout/fragment_touping_0", R.layout.fragment_touping);
      sKeys.put("layout/settings_activity_0", R.layout.settings_activity);
    }
  }

  /**
   * The module's binding variable names by id; no layout here declares a variable, so only _all.
   */
  private static class InnerBrLookup {
    /**
     * Key 0 is the BR id for _all.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
