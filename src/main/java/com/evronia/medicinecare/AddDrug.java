package com.evronia.medicinecare;

import android.app.Activity;

/**
 * 添加或编辑药品（filled by the drugs issue）
 */
public class AddDrug extends Activity {
}
