/*
 * Robolectric tests drive the account screens by typing into their fields and clicking their
 * buttons, then check toasts, whether the screen is finishing, and what SharedPreferencesUtil
 * holds afterward. The screens covered are password change, about, the account QR code, the
 * saved-account manager, registration and password recovery. Screens that ask the server get
 * canned rows from ShadowNetCore, which each such test resets first so rows from another test do
 * not carry over. Host starts screens, types, waits and reports toasts, and tearDown hands it
 * closeAll after every test. The saved-account set is read back as strings of account, password
 * and custom id joined by slashes.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.dravilia.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so screens started through Host in one test are
		// passed to closeAll before the next test begins.
		Host.closeAll();
	}

	/** The server holds the account "88001234" with password "old123". */
	private static MaChangePasswordActivity openChangePassword() throws Exception {
		ShadowNetCore.reset();
		// Saves the same account number that the served GetAccountInfo row carries, so the stored
		// account and the served account agree.
		SharedPreferencesUtil.saveAccount("88001234");
		ShadowNetCore.serve("GetAccountInfo", Collections.singletonList(Rows.fields("AccountId", "STR,16|88001234", "Psw", "STR,32|old123")));
		MaChangePasswordActivity screen = Host.start(MaChangePasswordActivity.class);
		// Delivers the served reply to whatever the screen sent while starting, so the old
		// password old123 is in place before the caller types.
		ShadowNetCore.drain();
		// The result is ignored because the condition is always true; the call is made only for
		// what waitFor does before its first check.
		Host.waitFor(() -> true);
		return screen;
	}

	@Test
	public void changePasswordSavesTheNewOne() throws Exception {
		MaChangePasswordActivity screen = openChangePassword();
		Host.type(screen, R.id.et_old_password, "old123");
		Host.type(screen, R.id.et_new_password, "new456");
		Host.type(screen, R.id.et_again_password, "new456");
		screen.findViewById(R.id.btn_commit).performClick();
		// Success is checked three ways: the screen finishes, the success toast shows, and the
		// stored password becomes the new one. If the screen never finishes, waitFor returns false
		// and the assert fails.
		assertTrue(Host.waitFor(screen::isFinishing));
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertEquals("new456", SharedPreferencesUtil.getPassword());
	}

	@Test
	public void changePasswordWarnsWhenTheNewOnesDiffer() throws Exception {
		MaChangePasswordActivity screen = openChangePassword();
		Host.type(screen, R.id.et_old_password, "old123");
		Host.type(screen, R.id.et_new_password, "new456");
		// This value differs from the new password only in its last character, so the comparison
		// must be exact for the form to be refused with the toast.
		Host.type(screen, R.id.et_again_password, "new457");
		screen.findViewById(R.id.btn_commit).performClick();
		assertTrue(Host.toasted(R.string.register_not_equal_hint));
	}

	@Test
	public void aboutShowsTheAppVersion() throws Exception {
		MaAboutActivity about = Host.start(MaAboutActivity.class);
		String content = ((TextView) about.findViewById(R.id.tv_content)).getText().toString();
		// Expects the description string directly followed by the version name, with no separator
		// between them.
		assertEquals(about.getString(R.string.app_description) + com.util.AppUtil.getVersionName(), content);
	}

	@Test
	public void accountInfoOpensTheAccountsQrCode() throws Exception {
		SharedPreferencesUtil.saveUserType(9);
		SharedPreferencesUtil.saveAccount("88001234");
		MaApplication.removeAccount(); // logged in as 88001234
		MaAccountInfoActivity info = Host.start(MaAccountInfoActivity.class);
		info.findViewById(R.id.rl_qr_code).performClick();
		// The click only records an intent, because Robolectric does not launch it. startedOf
		// fetches that intent and Host.start runs the QR screen from it.
		MaAccountInfoQrCodeActivity qr = Host.start(Host.startedOf(MaAccountInfoQrCodeActivity.class));
		assertEquals("88001234", ((TextView) qr.findViewById(R.id.tv_account)).getText().toString());
		ImageView code = qr.findViewById(R.id.iv_qr_code);
		// The test waits until the ImageView holds a BitmapDrawable before reading pixels from it.
		assertTrue(Host.waitFor(() -> code.getDrawable() instanceof BitmapDrawable));
		Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// Copies the whole bitmap, using a row stride equal to its width, into an int array of
		// width times height entries, which is the form RGBLuminanceSource takes. For example, 300
		// by 300 gives 90000 entries.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// PURE_BARCODE tells ZXing that the image holds only the code, upright and unframed, so
		// QRCodeReader reads it directly. decode throws if no code is found, which fails the test.
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// The code carries the account after an "account:" prefix, not the bare number shown in
		// tv_account.
		assertEquals("account:88001234", read);
	}

	/** Saves the account 13800000001 with the service code typed in the manager's add dialog: the dialog. */
	private static Dialog addAccount(MaAccountManagerActivity manager, String serviceCode) {
		// Tapping the more icon opens the add dialog, which is then fetched as the latest dialog
		// shown.
		manager.findViewById(R.id.iv_more).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) add.findViewById(R.id.et_pass)).setText("pw1");
		((EditText) add.findViewById(R.id.et_service_code)).setText(serviceCode);
		// Returns the dialog so a caller can check whether saving closed it; with a refused
		// service code it stays open.
		add.findViewById(R.id.btn_save).performClick();
		return add;
	}

	@Test
	public void accountManagerAddsAndDeletesASavedAccount() throws Exception {
		// Starts from an empty saved-account set, so the list goes from zero rows to exactly one
		// after the add.
		SharedPreferencesUtil.saveAccountSetInfo(new HashSet<>());
		MaAccountManagerActivity manager = Host.start(MaAccountManagerActivity.class);
		ListView list = manager.findViewById(R.id.lv_account);
		addAccount(manager, "7");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13800000001", SharedPreferencesUtil.getAccount());
		// The service code typed as the text 7 is stored as the login custom id and read back as
		// the int 7.
		assertEquals(7, SharedPreferencesUtil.getLoginCustomId());
		// The adapter count is set at once, but rows become list children only after layout, so
		// the test waits for one child before reading its text.
		Host.waitFor(() -> list.getChildCount() == 1);
		assertEquals("13800000001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_account)).getText().toString());

		// Calls the long-click listener directly, as a long press on the first row would, to open
		// the confirm dialog whose positive button is pressed next.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the only saved account also clears the current account to an empty string.
		assertEquals("", SharedPreferencesUtil.getAccount());
	}

	@Test
	public void accountManagerRefusesAServiceCodeWithLetters() throws Exception {
		SharedPreferencesUtil.saveAccountSetInfo(new HashSet<>());
		MaAccountManagerActivity manager = Host.start(MaAccountManagerActivity.class);
		ListView list = manager.findViewById(R.id.lv_account);
		Dialog add = addAccount(manager, "7a");
		// A service code containing a letter is refused: the format toast shows, the dialog stays
		// open, and nothing is added to the list.
		assertTrue(Host.toasted(R.string.all_set_format_err));
		assertTrue(add.isShowing());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void registerByPhoneGetsACodeAndSavesTheAccount() throws Exception {
		ShadowNetCore.reset();
		MaRegisterActivity register = Host.start(MaRegisterActivity.class);
		Host.type(register, R.id.et_phone, "13800000002");
		Host.type(register, R.id.et_password, "pw2");
		// Asks for a code before one is typed; the captcha 4321 is typed and submitted afterward.
		register.findViewById(R.id.btn_get_captcha).performClick();
		assertTrue(Host.toasted(R.string.register_get_security_code_success));
		Host.type(register, R.id.et_captcha, "4321");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(Host.waitFor(register::isFinishing));
		assertTrue(Host.toasted(R.string.register_succeed));
		assertEquals("13800000002", SharedPreferencesUtil.getAccount());
		// The saved-account entry joins account, password and login custom id with slashes; for
		// example, 13800000002/pw2/7 if the custom id is 7.
		assertTrue(SharedPreferencesUtil.getAccountSetInfo().contains("13800000002/pw2/" + SharedPreferencesUtil.getLoginCustomId()));
	}

	@Test
	public void registerByEmailConfirmsAndSavesTheAccount() throws Exception {
		ShadowNetCore.reset();
		MaRegisterEmailActivity register = Host.start(MaRegisterEmailActivity.class);
		Host.type(register, R.id.et_email, "me@example.com");
		Host.type(register, R.id.et_password, "pw3");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(Host.toasted(R.string.register_succeed));
		assertEquals("me@example.com", SharedPreferencesUtil.getAccount());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(register::isFinishing));
	}

	@Test
	public void registerByEmailWarnsOfABadAddress() throws Exception {
		MaRegisterEmailActivity register = Host.start(MaRegisterEmailActivity.class);
		// An address with no dot after the at sign is refused with the format toast.
		Host.type(register, R.id.et_email, "me@example");
		Host.type(register, R.id.et_password, "pw3");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(Host.toasted(R.string.register_email_format_error));
	}

	@Test
	public void forgetByPhoneReplacesTheSavedPassword() throws Exception {
		ShadowNetCore.reset();
		// Seeds one saved entry with the old password and custom id 0, so the test can see it
		// replaced rather than duplicated.
		SharedPreferencesUtil.saveAccountSetInfo(new HashSet<>(Collections.singleton("13800000004/old/0")));
		MaForgetActivity forget = Host.start(MaForgetActivity.class);
		Host.type(forget, R.id.et_phone, "13800000004");
		forget.findViewById(R.id.btn_get_captcha).performClick();
		assertTrue(Host.toasted(R.string.register_get_security_code_success));
		Host.type(forget, R.id.et_captcha, "1234");
		Host.type(forget, R.id.et_password, "new4");
		forget.findViewById(R.id.btn_commit).performClick();
		assertTrue(Host.waitFor(forget::isFinishing));
		assertTrue(Host.toasted(R.string.forget_relogin_tips));
		assertEquals("new4", SharedPreferencesUtil.getPassword());
		// There is still exactly one entry, and only its prefix is checked, so the custom-id part
		// after the password may differ from the seeded 0.
		assertEquals(1, SharedPreferencesUtil.getAccountSetInfo().size());
		assertTrue(SharedPreferencesUtil.getAccountSetInfo().iterator().next().startsWith("13800000004/new4/"));
	}

	@Test
	public void forgetByEmailReplacesTheSavedPassword() throws Exception {
		ShadowNetCore.reset();
		SharedPreferencesUtil.saveAccountSetInfo(new HashSet<>(Collections.singleton("me5@example.com/old/0")));
		MaForgetEmailActivity forget = Host.start(MaForgetEmailActivity.class);
		Host.type(forget, R.id.et_email, "me5@example.com");
		forget.findViewById(R.id.btn_get_captcha).performClick();
		// The email screen's code-sent toast is a different string from the phone screen's.
		assertTrue(Host.toasted(R.string.forget_email_get_code));
		Host.type(forget, R.id.et_captcha, "1234");
		Host.type(forget, R.id.et_password, "new5");
		forget.findViewById(R.id.btn_commit).performClick();
		assertTrue(Host.waitFor(forget::isFinishing));
		assertTrue(Host.toasted(R.string.forget_relogin_tips));
		assertEquals("new5", SharedPreferencesUtil.getPassword());
		assertEquals(1, SharedPreferencesUtil.getAccountSetInfo().size());
		assertTrue(SharedPreferencesUtil.getAccountSetInfo().iterator().next().startsWith("me5@example.com/new5/"));
	}
}
