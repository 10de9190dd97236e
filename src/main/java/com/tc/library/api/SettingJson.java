/*
 * Nested settings JSON that holds the per-version list Setting reads.
 */
package com.tc.library.api;

import java.util.List;

public class SettingJson {
    public List<InnerSetting> app_self_list;
}
