package com.alarmhost;

/**
 * The list picker under the name its callers use when they give SEL_ITEM_POS instead of PARA.
 */
public class SettingSimpleListActivity extends SimpleListActivity {
}
