/*
 * Exercises LoginActivity against the test backend. It covers a login, with its progress dialog
 * and its regdc_getLoginInfo, reg_login and regdc_setLoginInfo requests, and the lockout after
 * repeated wrong passwords. It also covers the remembered password, privacy consent, the server
 * notice, the forced change of an initial password, network and server failures, and the hidden
 * host switch. typeAndLogin fills the account and password fields and taps login. served counts
 * backend requests by name, and idleUntil runs the looper until a condition holds, so assertions
 * see finished requests.
 */
package com.fennovel.app.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.utils.Constant;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    private void typeAndLogin(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.user_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.user_personal_phone)).setText(password);
        activity.findViewById(R.id.user_button_login).performClick();
    }

    @Test
    public void seedAccountLogsInAndOpensTheMainScreen() {
        LoginActivity activity = launch(LoginActivity.class);
        typeAndLogin(activity, "fleetowner", "Fleet2024");
        // The progress dialog shows as soon as login is tapped, before any reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // These counts fix the requests of one successful login: one read and one write of the
        // login info, and two reg_login requests.
        assertEquals(1, served("regdc_getLoginInfo"));
        assertEquals(1, served("regdc_setLoginInfo"));
        assertEquals(2, served("reg_login"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Fleet Owner", GlobalData.getUser().name);
        // The account is saved through SharedPre, and the login screen finishes once the main
        // screen is started.
        assertEquals("fleetowner", SharedPre.getInstance(activity).getAccount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoginReplyMissingAFieldIsToldAsAFailure() {
        // Removing isExperience from the stored user leaves the reply without a field. The screen
        // reports this with the load-failure toast and does not open the main screen.
        backend.user("account", "newdriver").remove("isExperience");
        LoginActivity activity = launch(LoginActivity.class);
        typeAndLogin(activity, "newdriver", "888888");
        idleUntil(() -> "The data could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        LoginActivity activity = launch(LoginActivity.class);
        typeAndLogin(activity, "", "secret");
        assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
        typeAndLogin(activity, "fleetowner", "");
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        // Notifiy is requested once at launch; waiting for it shows the looper ran, yet neither
        // empty-field attempt fetched login info.
        idleUntil(() -> served("Notifiy") == 1);
        assertEquals(0, served("regdc_getLoginInfo"));
    }

    @Test
    public void fiveWrongPasswordsLockTheAccount() {
        LoginActivity activity = launch(LoginActivity.class);
        String[] toasts = {"Wrong account or password", "Wrong account or password",
                "Wrong password, 2 tries left", "Wrong password, 1 tries left",
                "Too many wrong passwords, the account is locked for 10 minutes"};
        // The toasts count down: two plain failures, then 2 and 1 tries left, then the lock on the
        // fifth. Each wrong try writes login info once, and the loop waits on that count.
        for (int i = 0; i < 5; i++) {
            int sent = i + 1;
            typeAndLogin(activity, "fleetowner", "wrong");
            idleUntil(() -> served("regdc_setLoginInfo") == sent);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // On the sixth try the login info is read a sixth time, but reg_login stays at 5. So even
        // the right password gets the lock toast without a login request, and no user is set.
        typeAndLogin(activity, "fleetowner", "Fleet2024");
        idleUntil(() -> served("regdc_getLoginInfo") == 6 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Too many wrong passwords, the account is locked for 10 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(5, served("reg_login"));
        assertNull(GlobalData.getUser());
    }

    @Test
    public void rememberedPasswordSurvivesARestartAndTheEyeTogglesIt() {
        LoginActivity activity = launch(LoginActivity.class);
        EditText password = activity.findViewById(R.id.user_personal_phone);
        password.setText("Fleet2024");
        ((CheckBox) activity.findViewById(R.id.user_remember_password)).setChecked(true);
        // Each tap on the eye switches between showing the text and masking it.
        activity.findViewById(R.id.user_eye_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.user_eye_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // destroy clears the static instance; because the box was checked, the second launch fills
        // the password field again.
        destroy(activity);
        assertNull(LoginActivity.instance);

        LoginActivity again = launch(LoginActivity.class);
        assertEquals("Fleet2024", ((EditText) again.findViewById(R.id.user_personal_phone)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.user_remember_password)).isChecked());
    }

    @Test
    public void privacyConsentIsStoredOrTheAppCloses() {
        SPUtil spUtil = new SPUtil(RuntimeEnvironment.getApplication());
        // With consent stored as false, the PrivacyDialog shows at launch, and confirming stores
        // true.
        spUtil.putBoolean("privacy_status", false);
        LoginActivity activity = launch(LoginActivity.class);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertTrue(spUtil.getBoolean("privacy_status", false));

        spUtil.putBoolean("privacy_status", false);
        LoginActivity second = launch(LoginActivity.class);
        // Cancel leaves consent false, and both the first and the second screen report that they
        // are finishing.
        second.getSupportFragmentManager().findFragmentByTag("PrivacyDialog").getView().findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(spUtil.getBoolean("privacy_status", false));
    }

    @Test
    public void serverNoticeShowsOncePerVersionInsideItsWindow() {
        LoginActivity activity = launch(LoginActivity.class);
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("JMPromptDialog") != null);
        Fragment notice = activity.getSupportFragmentManager().findFragmentByTag("JMPromptDialog");
        notice.getView().findViewById(R.id.prompt_confirm).performClick();
        // Confirming stores the notice's version string under itself as the key, so a later launch
        // with the same version shows no dialog.
        assertEquals("notice-2026-12", new SPUtil(activity).getString("notice-2026-12", ""));
        destroy(activity);

        LoginActivity again = launch(LoginActivity.class);
        idleUntil(() -> served("Notifiy") == 2);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("JMPromptDialog"));

        // A new version whose start date lies far ahead is not shown either, although it has never
        // been confirmed.
        JsonObject later = backend.state.getAsJsonArray("notices").get(0).getAsJsonObject();
        later.addProperty("versionStr", "notice-later");
        later.addProperty("startDate", "2099-01-01 00:00:00");
        LoginActivity third = launch(LoginActivity.class);
        idleUntil(() -> served("Notifiy") == 3);
        assertNull(third.getSupportFragmentManager().findFragmentByTag("JMPromptDialog"));
    }

    @Test
    public void initialPasswordMustBeChangedBeforeTheMainScreen() {
        LoginActivity activity = launch(LoginActivity.class);
        typeAndLogin(activity, "newdriver", "888888");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // For an account still on its initial password, DeviceMineModifyPwd is opened for a result
        // with initial_password under KEYWORD, instead of the main screen.
        Intent modify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeviceMineModifyPwd.class.getName(), modify.getComponent().getClassName());
        assertEquals("initial_password", modify.getStringExtra(LoginActivity.KEYWORD));

        DeviceMineModifyPwd screen = launch(DeviceMineModifyPwd.class, modify);
        ((EditText) screen.findViewById(R.id.modify_new_pwd)).setText("Drive2026");
        ((EditText) screen.findViewById(R.id.modify_confirm_pwd)).setText("Drive2026");
        screen.findViewById(R.id.modify_pwd_ok).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Only when RESULT_OK from the change screen is fed back does the login screen open the
        // main screen.
        shadowOf(activity).receiveResult(modify, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresWithoutNetworkOrServerAreToldApart() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        LoginActivity activity = launch(LoginActivity.class);
        // The connected network info is kept so it can be restored after the no-network case.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        typeAndLogin(activity, "fleetowner", "Fleet2024");
        // With no active network the attempt stops before any request, which the zero count of
        // login-info reads confirms.
        idleUntil(() -> "The network is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, served("regdc_getLoginInfo"));

        shadowOf(cm).setActiveNetworkInfo(connected);
        backend.stop();
        typeAndLogin(activity, "fleetowner", "Fleet2024");
        // With the network back but the backend stopped, a different toast shows and the progress
        // dialog is dismissed.
        idleUntil(() -> "Cannot connect to the server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thirtyTapsOnTheLogoOpenTheHostScreenWhoseHostIsUsed() {
        LoginActivity activity = launch(LoginActivity.class);
        // An unreachable host is set first, so the final login can only succeed if the host screen
        // replaced it.
        Constant.API_HOST = "http://127.0.0.1:9/";
        for (int i = 0; i < 29; i++) {
            activity.findViewById(R.id.app_icon).performClick();
        }
        // Twenty-nine taps start nothing; the thirtieth opens SwitchApiHostActivity.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        activity.findViewById(R.id.app_icon).performClick();
        Intent hostScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchApiHostActivity.class.getName(), hostScreen.getComponent().getClassName());

        SwitchApiHostActivity host = launch(SwitchApiHostActivity.class, hostScreen);
        // The value is set again after the host screen launches, so only its OK button can put the
        // backend URL in place.
        Constant.API_HOST = "http://127.0.0.1:9/";
        ((EditText) host.findViewById(R.id.api_host_edit)).setText(backend.url().replaceAll("/$", ""));
        host.findViewById(R.id.api_host_ok).performClick();
        assertEquals(backend.url(), Constant.API_HOST);
        typeAndLogin(activity, "fleetowner", "Fleet2024");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(GlobalData.getUser());
    }
}
