/*
 * Robolectric tests that start the value editor, the enum picker and two list pickers from
 * Intents, drive them through their widgets and check the PARA extra of the result. Values use the
 * "TYPE,args|value" form. The editor is expected to check IP, MAC, ranged numbers and byte-limited
 * text, and to edit GBA and UTF values as text while returning hex. The last test draws a QR code
 * into a preview frame, passes it to the capture screen and checks that the scanned text lands in
 * the editor field.
 */
package com.activity.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.MaCaptureActivity;
import com.alarmhost.SettingSimpleListActivity;
import com.alarmhost.SimpleListActivity;
import com.belralin.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The value editor, the enum and list pickers and the QR scan, each as an Intent starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	/**
	 * Goes through ScreensTest.start, which also gives Wi-Fi an empty scan list and idles the main
	 * looper before returning.
	 */
	private static Activity editor(String strPara) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingEditParaActivity.class);
		intent.putExtra("TITLE", "Value");
		intent.putExtra("PARA", strPara);
		return ScreensTest.start(SingleSettingEditParaActivity.class, intent);
	}

	/**
	 * Types the text and presses Save: the result, or null when the editor stays open.
	 */
	private static Intent save(Activity editor, String strText) {
		((EditText) editor.findViewById(R.id.edt_content)).setText(strText);
		editor.findViewById(R.id.btn_right).performClick();
		// A finishing activity means Save was accepted, and its result Intent then carries the new
		// PARA.
		return editor.isFinishing() ? shadowOf(editor).getResultIntent() : null;
	}

	private static Intent pick(Class<? extends Activity> pickerClass, Intent intent, int s32Position) {
		// setClass changes the passed Intent in place, so the caller's Intent is now aimed at this
		// picker class.
		Activity picker = ScreensTest.start(pickerClass, intent.setClass(RuntimeEnvironment.getApplication(), pickerClass));
		ListView lvList = picker.findViewById(R.id.lv_setting_system);
		// The row view is null, so only the position and id reach the click listener.
		lvList.performItemClick(null, s32Position, s32Position);
		return picker.isFinishing() ? shadowOf(picker).getResultIntent() : null;
	}

	@Test
	public void addressesMustBeValid() {
		// "1.2.3" has only three parts, so the editor stays open and shows the format toast.
		assertNull(save(editor("IPA,16|1.2.3.4"), "1.2.3"));
		assertEquals("Invalid format", ShadowToast.getTextOfLatestToast());
		assertEquals("IPA,16|10.0.0.1", save(editor("IPA,16|1.2.3.4"), "10.0.0.1").getStringExtra("PARA"));
		// A prefix without a length still saves, and the prefix comes back unchanged.
		assertEquals("no limit", "IPA|10.0.0.2", save(editor("IPA|1.2.3.4"), "10.0.0.2").getStringExtra("PARA"));
		ShadowToast.reset();
		// This MAC has a non-hex G and only five groups, so it is refused.
		assertNull(save(editor("MAC,17|00:11:22:33:44:55"), "00:1G:22:33:44"));
		assertEquals("Invalid format", ShadowToast.getTextOfLatestToast());
		assertEquals("MAC,17|00:11:22:33:44:66", save(editor("MAC,17|00:11:22:33:44:55"), "00:11:22:33:44:66").getStringExtra("PARA"));
	}

	@Test
	public void numberOutsideItsRangeIsRefused() {
		// 101 is one above the upper bound of 100, and the toast names the range as min~max. 100
		// itself is accepted below.
		assertNull(save(editor("S32,0,100|5"), "101"));
		assertEquals("Invalid format 0~100", ShadowToast.getTextOfLatestToast());
		assertEquals("S32,0,100|100", save(editor("S32,0,100|5"), "100").getStringExtra("PARA"));
	}

	@Test
	public void textReturnsItsSaveFormWithTheNewLength() {
		// The surrounding spaces are trimmed. PARA keeps the field limit 32, while PARA_SAVE
		// carries the text's own length, 5 for "hello".
		Intent result = save(editor("STR,32|abc"), " hello ");
		assertEquals("STR,32|hello", result.getStringExtra("PARA"));
		assertEquals("STR,5|hello", result.getStringExtra("PARA_SAVE"));
	}

	@Test
	public void gbaAndUtfAreEditedAsTextAndGoBackAsHex() {
		// The hex value must appear decoded as text in the field, and the saved character must
		// come back as hex.
		Activity gba = editor("GBA,32|C4E3BAC3");
		assertEquals("你好", ((EditText) gba.findViewById(R.id.edt_content)).getText().toString());
		assertEquals("GBA,32|D6D0", save(gba, "中").getStringExtra("PARA"));
		// The UTF prefix takes the same path with UTF-8, where é is the two bytes C3 A9.
		Activity utf = editor("UTF,32|E4BDA0");
		assertEquals("你", ((EditText) utf.findViewById(R.id.edt_content)).getText().toString());
		assertEquals("UTF,32|C3A9", save(utf, "é").getStringExtra("PARA"));
	}

	@Test
	public void textOverTheByteLimitIsNotSaved() {
		Activity activity = editor("STR,4|");
		// layout_tips is expected to show for a text field with a byte limit.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tips).getVisibility());
		// Each of the two characters takes three bytes in UTF-8, 6 in all, which is over the limit
		// of 4. "abcd" is exactly 4 bytes and saves.
		assertNull("6 UTF-8 bytes", save(activity, "中文"));
		assertEquals("STR,4|abcd", save(activity, "abcd").getStringExtra("PARA"));
	}

	@Test
	public void enumPickerReturnsThePrefixAndTheChoice() {
		Intent intent = new Intent().putExtra("TITLE", "Security").putExtra("PARA", "TYP,OPEN,WEP,WPA|WEP");
		Activity picker = ScreensTest.start(SimpleEnuActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), SimpleEnuActivity.class));
		ListView lvList = picker.findViewById(R.id.lv_setting_system);
		// Row 1 is checked because the value after the bar, WEP, is the second option.
		assertTrue(((CheckBox) lvList.getAdapter().getView(1, null, lvList).findViewById(R.id.cb_selected)).isChecked());
		// Clicking the option already chosen must leave the picker open.
		lvList.performItemClick(null, 1, 1);
		assertFalse("the current choice returns nothing", picker.isFinishing());
		// Row 2 gives WPA, and the options part before the bar comes back unchanged.
		assertEquals("TYP,OPEN,WEP,WPA|WPA", pick(SimpleEnuActivity.class, intent, 2).getStringExtra("PARA"));
		// When the current value is not among the options, row 0 still returns OPEN.
		intent.putExtra("PARA", "TYP,OPEN,WEP,WPA|NONE");
		assertEquals("a current value not listed", "TYP,OPEN,WEP,WPA|OPEN", pick(SimpleEnuActivity.class, intent, 0).getStringExtra("PARA"));
	}

	@Test
	public void listPickersReturnTheChosenIndex() {
		String[] names = {"a", "b", "c", "d"};
		Intent intent = new Intent().putExtra("STRING_LIST", names).putExtra("PARA", "S32,0,9|1");
		// The picker keeps the S32 prefix of PARA and puts the chosen index 3 after the bar.
		assertEquals("S32,0,9|3", pick(SimpleListActivity.class, intent, 3).getStringExtra("PARA"));
		intent = new Intent().putExtra("STRING_LIST", names).putExtra("SEL_ITEM_POS", 1);
		// Without PARA, this picker builds the range 0 to the last index, which is 3 for four
		// names.
		assertEquals("S32,0,3|0", pick(SettingSimpleListActivity.class, intent, 0).getStringExtra("PARA"));
	}

	@Test
	public void scannedQrCodeFillsTheEditorField() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingEditParaActivity.class);
		// With TYPE 1, the editor offers btn_scan_code.
		intent.putExtra("TITLE", "DID").putExtra("PARA", "STR,32|").putExtra("TYPE", 1);
		Activity activity = ScreensTest.start(SingleSettingEditParaActivity.class, intent);
		activity.findViewById(R.id.btn_scan_code).performClick();
		// The scan screen is started for a result, and its recorded Intent is reused to build
		// MaCaptureActivity.
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		MaCaptureActivity capture = ScreensTest.start(MaCaptureActivity.class, scan);

		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The matrix is sized to the preview, so each frame pixel takes one sample of the code.
		BitMatrix matrix = new QRCodeWriter().encode("NTIP000001ABCDE", BarcodeFormat.QR_CODE, size.width, size.height);
		// width*height*3/2 is the YUV 4:2:0 preview size, a full luminance plane followed by half
		// as many chroma bytes. For example, 640x480 gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is filled, with dark modules 0 and light ones 255, and
				// the chroma bytes stay 0.
				frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		// The frame is fed straight to the preview callback, and a successful decode must finish
		// the capture screen.
		capture.onPreviewFrame(frame, camera);
		assertTrue(capture.isFinishing());
		// The capture result is handed back with receiveResult, the same way ScreensTest.handBack
		// does.
		shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("NTIP000001ABCDE", ((EditText) activity.findViewById(R.id.edt_content)).getText().toString());
	}
}
