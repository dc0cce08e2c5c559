package com.evronia.medicinecare;

import android.app.Activity;

/**
 * 添加或编辑提醒（filled by the reminds issue）
 */
public class SetRemind extends Activity {
}
