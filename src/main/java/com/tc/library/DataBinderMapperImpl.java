/*
 * Data binding lookup that takes a layout resource ID and an inflated root view and returns the
 * generated binding class for one of eight layouts. layoutIds maps each layout resource to a local
 * index from 1 to 8. getDataBinder switches on that index and checks the root view's tag before it
 * builds the binding. LayoutTagMap holds the reverse mapping, from tag string to layout resource,
 * which getLayoutId uses. Layouts missing from these tables return null. collectDependencies adds
 * the base adapters mapper as a further mapper for the framework to consult.
 */
package com.tc.library;

import com.raltarel.ovh.R;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding2.ActivityPrivacyBinding;
import app.databinding2.ActivityPsdBinding;
import app.databinding2.ActivityQaBinding2;
import app.databinding2.ActivitySetFontStyleBinding;
import app.databinding2.ActivityVipBinding;
import app.databinding2.MergeNavigationBarModuleBinding;
import app.databinding2.NavigationBarBinding;
import app.databinding2.OtherKefuBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinder mapper class to provide mapping between layout IDs and
 * {@link ViewDataBinding}s.
 * 
 *            The {@link DataBinderMapper} class is used to provide a
 *            mapping of the layout ID to the appropriate
 *            {@link ViewDataBinding}. This mapping provides the ability for
 *            Data Binding to determine that when binding data to a view where
 *            that view has a specific tag with a layout ID, the appropriate
 *            {@link ViewDataBinding} can be derived and then the data
 *            can be bound using that derived {@link ViewDataBinding}.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout resource ID to a local index. SparseIntArray.get returns 0 for a missing key,
     * so getDataBinder treats only values above 0 as known layouts.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(8);

    static {
        layoutIds.put(R.layout.activity_privacy, 1);
        layoutIds.put(R.layout.activity_psd, 2);
        layoutIds.put(R.layout.activity_qa, 3);
        layoutIds.put(R.layout.activity_set_font_style, 4);
        layoutIds.put(R.layout.activity_vip, 5);
        layoutIds.put(R.layout.merge_navigation_bar_module, 6);
        layoutIds.put(R.layout.navigation_bar, 7);
        layoutIds.put(R.layout.other_kefu, 8);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        // The only dependency is the base adapters mapper from the data binding library.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: an unlisted layout ID gives 0, skips the switch and returns null, while
        // R.layout.activity_vip gives 5 and reaches the activity_vip case.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A listed layout whose root view has no tag is an error, not a null result, because
            // the tag is the only way to confirm the variant.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // The tag must match exactly. A listed layout with any other tag throws
                    // instead of returning null, and every case below follows the same rule.
                    if ("layout/activity_privacy_0".equals(tag)) {
                        return new ActivityPrivacyBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_privacy is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_psd_0".equals(tag)) {
                        return new ActivityPsdBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_psd is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_qa_0".equals(tag)) {
                        return new ActivityQaBinding2(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_qa is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/activity_set_font_style_0".equals(tag)) {
                        return new ActivitySetFontStyleBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_set_font_style is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/activity_vip_0".equals(tag)) {
                        return new ActivityVipBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_vip is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/merge_navigation_bar_module_0".equals(tag)) {
                        return new MergeNavigationBarModuleBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for merge_navigation_bar_module is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/navigation_bar_0".equals(tag)) {
                        return new NavigationBarBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for navigation_bar is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/other_kefu_0".equals(tag)) {
                        return new OtherKefuBinding2(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for other_kefu is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // An empty array has no root view to inspect, so the method returns null before any
        // lookup.
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // For a listed layout this only requires that the first view carry a tag. No binding is
        // built here, so every call that does not throw returns null.
        if(localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // Only local ID 0 is registered; any other ID gives null from SparseArray.get.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag gives 0, the same value as a tag that is not in the map.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = DataBinderMapperImpl.LayoutTagMap.tags.get(tag);
        // A missing tag gives 0 instead of unboxing a null Integer.
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            // ID 0 is data binding's catch-all "_all" property name.
            sKeys.put(0, "_all");
        }
    }

    public static final class LayoutTagMap {

        /**
         * Reverse of layoutIds: each tag checked in getDataBinder maps back to its layout
         * resource, which getLayoutId returns.
         */
        public static final HashMap<String, Integer> tags = new HashMap<String, Integer>(8);

        static {
            tags.put("layout/activity_privacy_0", R.layout.activity_privacy);
            tags.put("layout/activity_psd_0", R.layout.activity_psd);
            tags.put("layout/activity_qa_0", R.layout.activity_qa);
            tags.put("layout/activity_set_font_style_0", R.layout.activity_set_font_style);
            tags.put("layout/activity_vip_0", R.layout.activity_vip);
            tags.put("layout/merge_navigation_bar_module_0", R.layout.merge_navigation_bar_module);
            tags.put("layout/navigation_bar_0", R.layout.navigation_bar);
            tags.put("layout/other_kefu_0", R.layout.other_kefu);
        }
    }
}
