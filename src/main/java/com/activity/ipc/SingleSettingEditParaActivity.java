/*
 * Edits one setting value passed in the "PARA" extra as "header|value". The header's first comma
 * field picks a type (MAC, IPA, PWD, NUM, STR, GBA, UTF, S32), and any later fields give length or
 * range limits. onCreate parses the header, fills the EditText (hex-decoding GBA and UTF values)
 * and sets the input type, filters or a byte-length watcher that updates mIsReachMaxStrLen. The
 * right button checks the text by type and returns "header|newValue" with RESULT_OK, and the back
 * button returns RESULT_CANCELED. The scan button opens MaCaptureActivity, whose "WlId" result
 * replaces the text.
 */
package com.activity.ipc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.MaCaptureActivity;
import com.belralin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.ButtonUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.StringUtil;
import com.util.ViewUtil;

import java.io.UnsupportedEncodingException;

public class SingleSettingEditParaActivity extends Activity implements PermissionInterface
{
	/**
	 * Starts the permission request in onCreate and consumes the matching result in
	 * onRequestPermissionsResult.
	 */
	private PermissionHelper mPermissionHelper;
    private EditText m_etPara;
    /**
     * First comma field of the header; it picks both the setup branch in onCreate and the check
     * run on save.
     */
    private String  m_strType;
    /**
     * Index 0 is the header and index 1 is the current value; the array always has two elements.
     */
    private String[] m_arrayPara;
    /**
     * Value bounds for S32, passed to StringUtil.isRegNumVal on save; they stay 0 unless the
     * header has exactly three fields.
     */
    private int	m_minNum;
	private int	m_maxNum;
    /**
     * Digit-count bounds for NUM, passed to StringUtil.isRegNumLen; a max of 0 or less adds no
     * LengthFilter.
     */
    private int m_minNumLen;
    private int m_maxNumLen;

	/**
	 * Limit counted in UTF-8 bytes, set by setTextChangedListener and read by its watcher.
	 */
	private int m_maxStrByteLen; // 文字串最大值

	/**
	 * Set by the watcher after each edit; while it is true, saving is refused and the screen stays
	 * open.
	 */
	private boolean mIsReachMaxStrLen;

	private LinearLayout mLayoutTips;

    private TextView mTvTips;

    private String mStrEditable; // DISABLE:不可编辑
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_simple_edit);

		mLayoutTips = findViewById(R.id.layout_tips);

		mTvTips = findViewById(R.id.tv_tips);

        // The reference is kept so the button can be shown further down, only when a TYPE extra is
        // present.
        Button btnScanCode = ButtonUtil.setButtonListener(this,R.id.btn_scan_code,m_onClickListener);

        ViewUtil.setViewListener(this,R.id.btn_back,m_onClickListener);

        // The save button is made visible here, then hidden again when EDITABLE is "DISABLE".
        ViewUtil.setViewListener(this,R.id.btn_right,m_onClickListener).setVisibility(View.VISIBLE);
		m_etPara = findViewById(R.id.edt_content);
		TextView tvTitle = findViewById(R.id.tv_title);
		Intent intent = this.getIntent();
		tvTitle.setText(intent.getStringExtra("TITLE"));
		// strPara is split without a null check, so callers must always supply PARA.
		String strPara = intent.getStringExtra("PARA");

		// 判断是否可编辑
		mStrEditable = intent.getStringExtra("EDITABLE");

		if (mStrEditable != null && mStrEditable.equals("DISABLE")) {
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			m_etPara.setEnabled(false);
		}

		mPermissionHelper = new PermissionHelper(this, this);
		mPermissionHelper.requestPermissions();

		// Only the presence of a TYPE value other than -1 matters; the value itself is not used
		// further.
		if(intent.getIntExtra("TYPE", -1) != -1)
		{
			btnScanCode.setVisibility(View.VISIBLE);
        }
		mIsReachMaxStrLen = false;
		m_arrayPara = new String[2];
		// split drops trailing empty pieces, so "PWD,16|" and "PWD,16" both give value "".
		// "NUM,1,5|123" gives header "NUM,1,5" and value "123", and anything after a second '|' is
		// ignored.
		String[] fEntry = strPara.split("\\|");
		if(fEntry.length == 1){
			m_arrayPara[0] = fEntry[0];
			m_arrayPara[1] = "";
		}else{
			m_arrayPara[0] = fEntry[0];
			m_arrayPara[1] = fEntry[1];
		}
		
		if(m_arrayPara.length == 2)
		{
			// For example, "STR,32" gives type STR with a limit of 32.
			String[] strSplit = m_arrayPara[0].split(",");
			m_strType = strSplit[0];

			LogUtil.d("m_strType = " + m_strType);
			if(m_strType.equals("MAC"))
			{
			    m_etPara.setText(m_arrayPara[1]);
			    // An unparsable length leaves len at 0; the tip is still shown, but the watcher
			    // never trips, because isStrLengthReachMax returns false for a limit of 0 or less.
			    int len = 0;
				if (strSplit.length > 1) {
					try {
						len = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {

					}
					setTextChangedListener(len);
				}
			}
			else if(m_strType.equals("IPA"))
			{
			    m_etPara.setText(m_arrayPara[1]);
			    m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
			    // An optional second field is a hard character cap; 0 or an unparsable value
			    // applies no filter.
			    if (strSplit.length > 1) {
					int maxLen = 0;
					try {
						maxLen = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {

					}
					if (maxLen > 0) {
						m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
					}
				}
			}
			else if(m_strType.equals("PWD"))
			{
				m_etPara.setText(m_arrayPara[1]);
				m_etPara.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				int len  = 0;
				if (strSplit.length > 1) {
					try {
						len = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {

					}
					setTextChangedListener(len);
				}
			}
			else if(m_strType.equals("NUM"))
			{
				m_etPara.setText(m_arrayPara[1]);
			    m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
			    // NUM needs exactly "NUM,min,max". For example, "NUM,4,8" caps typing at 8
			    // characters, and on save isRegNumLen checks the length against 4 and 8.
			    if (strSplit.length == 3) {
					try {
						m_minNumLen = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {
						m_minNumLen = 0;
					}
					try {
						m_maxNumLen = Integer.parseInt(strSplit[2]);
					} catch (NumberFormatException e) {
						m_maxNumLen = 0;
					}
					if (m_maxNumLen > 0) {
						m_etPara.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m_maxNumLen)});
					}
				}
			}
            else if(m_strType.equals("STR"))
            {
                m_etPara.setText(m_arrayPara[1]);
				int len  = 0;
				if (strSplit.length > 1) {
					try {
						len = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {

					}
					setTextChangedListener(len);
				}
            }
			else if(m_strType.equals("GBA"))
			{
				int len  = 0;
			    // GBA and UTF values arrive as hex text; they are decoded with the named charset
			    // for display and hex-encoded again on save.
			    String strPara2 = StringUtil.HexStringToFormatCode(m_arrayPara[1], "GB2312");
                m_etPara.setText(strPara2);
				if (strSplit.length > 1) {
					try {
						len = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {

					}
					setTextChangedListener(len);
				}
			}
			else if(m_strType.equals("UTF"))
			{
				int len  = 0;
			    String strPara3 = StringUtil.HexStringToFormatCode(m_arrayPara[1], "UTF-8");
			    m_etPara.setText(strPara3);
				if (strSplit.length > 1) {
					try {
						len = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {

					}
					setTextChangedListener(len);
				}
			}
			else if(m_strType.equals("S32"))
			{
			    m_etPara.setText(m_arrayPara[1]);
			    m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);

			    // An unparsable min falls back to 0 and an unparsable max to Integer.MAX_VALUE;
			    // for example, "S32,-10,100" gives the bounds -10 and 100.
			    if (strSplit.length == 3) {
					try {
						m_minNum = Integer.parseInt(strSplit[1]);
					} catch (NumberFormatException e) {
						m_minNum = 0;
					}
					try {
						m_maxNum = Integer.parseInt(strSplit[2]);
					} catch (NumberFormatException e) {
						m_maxNum = Integer.MAX_VALUE;
					}
				}
			}
			else
			{
			    // Unknown types are shown as they are and saved unchanged apart from trimming.
			    m_etPara.setText(m_arrayPara[1]);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper returns true when the request code is its own and it has handled the result;
		// other codes go to super.
		if(mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
			//权限请求结果，并已经处理了该回调
			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Both permission callbacks are empty, so the screen behaves the same whatever the user
	 * grants.
	 */
	@Override
	public void requestPermissionsSuccess() {

	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public int getPermissionsRequestCode() {
		//设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
		return 10000;
	}

	@Override
	public String[] getPermissions() {
		//设置该界面所需的全部权限
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA,
				Manifest.permission.CHANGE_NETWORK_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION ,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_SECURE_SETTINGS
		};
	}

	/**
	 * Shows the length tip formatted with len, stores len as the byte limit and adds a watcher.
	 * Each call adds one more watcher; onCreate makes at most one call. With len 6, "abcdef" (6
	 * bytes) passes, but three CJK characters (3 UTF-8 bytes each, 9 in all) go over.
	 */
	private void setTextChangedListener(final int len) {
		// 显示文字提示
		mLayoutTips.setVisibility(View.VISIBLE);

		String tipLen = getString(R.string.setting_edit_input_length_tips);
		String tipLenMsg = String.format(tipLen, len);
		mTvTips.setText(tipLenMsg);

		if (null == m_etPara) {
			return;
		}
		m_maxStrByteLen = len;
		m_etPara.addTextChangedListener(new TextWatcher() {
			private String temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The new text is captured here because afterTextChanged checks temp, not its
				// Editable argument.
				temp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(temp)) {
					// Going over the limit does not cut the text; it only shows a toast and sets
					// the flag that blocks saving.
					if (isStrLengthReachMax(temp, m_maxStrByteLen)) {
						mIsReachMaxStrLen = true;
						ToastUtil.showToastTips(R.string.all_set_input_reach_max, String.valueOf(len));
					} else {
						mIsReachMaxStrLen = false;
					}
                } else {
                    mIsReachMaxStrLen = false;
                }
			}
		});
	}

	/**
	 * True only when the UTF-8 byte count is strictly greater than maxLen, so "abc" with a limit
	 * of 3 gives false; a null string or a limit of 0 or less also gives false.
	 */
	private boolean isStrLengthReachMax(String str, int maxLen) {
		if ((str == null) || (maxLen <= 0)) {
			return false;
		}
		int strByteLen = 0;
		try {
			strByteLen = str.getBytes("utf-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return strByteLen > maxLen ;
	}

	/**
	 * Checks one character at a time. At the first character whose UTF-8 form is longer than one
	 * byte, it deletes the character before the cursor (or clears the field when the cursor is at
	 * 0), shows a format error and stops.
	 */
	private void isAsciiCharset(String str) {
		int length = str.length();
		for (int i = 0; i < length; i++) {
			String temp = str.substring(i, i + 1);
			try {
				if (temp.getBytes("utf-8").length > 1){
					int start = m_etPara.getSelectionStart();
					if (start > 0) {
						m_etPara.getText().delete(start - 1, start);
					} else if (start == 0){
						m_etPara.setText("");
					}

					ToastUtil.showToastTips(R.string.all_set_format_err,"");
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public final View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent data = new Intent();
			switch (v.getId()) {
			case R.id.btn_back:
				setResult(RESULT_CANCELED, data);
				finish();
				break;
			case R.id.btn_right:
			{
				// The field gets focus and the keyboard is hidden before the text is read.
				m_etPara.setFocusable(true);
				m_etPara.setFocusableInTouchMode(true);
				m_etPara.requestFocus();
				m_etPara.requestFocusFromTouch();

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				String strSave = "";
				String strParam = m_etPara.getText().toString().trim();
				{
					// This break skips setResult and finish, so the activity stays open for
					// correction.
					if (mIsReachMaxStrLen) {
						ToastUtil.showToastTips(R.string.all_set_input_reach_max);
						break;
					}
					if(m_strType.equals("IPA"))
					{
						if(StringUtil.isIp(strParam))
						{
							// Each result keeps the original header, so the caller gets back the
							// same type and limits with the new value.
							data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
						}
						else
						{
							ToastUtil.showToastTips(R.string.all_set_format_err,"");
							return;
						}
					}
					else if(m_strType.equals("MAC"))
					{
						if(StringUtil.isMac(strParam))
						{
							data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
						}
						else
						{
							ToastUtil.showToastTips(R.string.all_set_format_err,"");
							return;
						}
					}
					else if(m_strType.equals("PWD"))
					{
						data.putExtra("PARA", m_arrayPara[0]+"|"+strParam);
					}
					else if(m_strType.equals("NUM"))
					{
						// An empty NUM value is accepted without the length check.
						if (strParam != null && !strParam.equals("")) {
							if (StringUtil.isRegNumLen(strParam, m_minNumLen, m_maxNumLen)) {
								data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
							} else {
								ToastUtil.showToastTips(R.string.all_set_format_err);
								return;
							}
						} else {
							data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
						}
					}
					else if(m_strType.equals("STR"))
					{
						// STR also returns PARA_SAVE, with the header rebuilt from the character
						// count (not the byte count): "hello" gives "STR,5|hello".
						data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
						// 保存数据格式
						strSave = "STR," + strParam.length() + "|" + strParam;
						data.putExtra("PARA_SAVE", strSave);
					}
					else if(m_strType.equals("GBA"))
					{
						// The text is hex-encoded with GBK before being returned.
						strParam = StringUtil.toCodeFormatHexStr(strParam, "GBK");
						data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
					}
					else if(m_strType.equals("UTF"))
					{
						strParam = StringUtil.toCodeFormatHexStr(strParam, "UTF-8");
						data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
					}
					else if(m_strType.equals("S32"))
					{
						// An empty S32 value is accepted; otherwise a failed range check shows an
						// error toast with "min~max".
						if (!strParam.equals("")) {
							if (StringUtil.isRegNumVal(strParam,m_minNum, m_maxNum)) {
								data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
							} else {
								ToastUtil.showToastTips(R.string.all_set_format_err," " + m_minNum + "~" + m_maxNum);
								return;
							}
						} else {
							data.putExtra("PARA", m_arrayPara[0] + "|" + strParam);
						}
					}
					else
					{
						data.putExtra("PARA", m_arrayPara[0]+"|"+strParam);
					}
				}
				setResult(RESULT_OK, data);
				finish();
				}
				break;
			case R.id.btn_scan_code:
			{
			    Intent intent1 = new Intent(SingleSettingEditParaActivity.this, MaCaptureActivity.class);
			    intent1.putExtra("ACTIVITY_CLASS", 3);
			    // The button id is used as the request code, but onActivityResult does not check
			    // it.
			    SingleSettingEditParaActivity.this.startActivityForResult(intent1, R.id.btn_scan_code);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			    break;
		    }
			}
		}
	};

	@Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent data)
    {
    	super.onActivityResult(nRequestCode, nResultCode, data);
        if (nResultCode == RESULT_OK)
        {
            // Any OK result replaces the text with the "WlId" extra, whatever the request code.
            m_etPara.setText(data.getStringExtra("WlId"));
        }
    }	
}
