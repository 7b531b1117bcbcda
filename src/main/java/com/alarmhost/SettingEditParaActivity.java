package com.alarmhost;

import com.activity.ipc.SingleSettingEditParaActivity;

/**
 * The value editor under the name its callers use (extras TITLE, PARA; result PARA, PARA_SAVE).
 */
public class SettingEditParaActivity extends SingleSettingEditParaActivity {
}
