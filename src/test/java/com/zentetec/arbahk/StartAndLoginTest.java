/*
 * Checks the app's first steps with JobBase's helpers: the launch screen going to login or
 * offering a retry when offline, the consent form under a German locale, logging in by hand and
 * from saved credentials, failed and outdated logins, the sign-up route typeReg picks, password
 * requests, and the policy pages. Network state is set through the shadow ConnectivityManager, and
 * backend behavior through backend.settings before the taps that read it.
 */
package com.zentetec.arbahk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4, 7 and 8: the launch, consent, logging in, the way to sign-up, password and policy pages. */
public class StartAndLoginTest extends JobBase {

    @Test
    public void launch_opensLoginOnline_offlineShowsRetryThatChecksAgain() {
        // Online by default, so the launch reaches login.
        assertNotNull(loginScreen());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, CheckInternit shows the no-internet view and the retry button
        // and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CheckInternit offline = Robolectric.buildActivity(CheckInternit.class).setup().get();
        assertTrue(shown(offline, R.id.no_internit));
        assertTrue(shown(offline, R.id.tri_agin));
        assertNull(shadowOf(offline).getNextStartedActivity());

        // A connected Wi-Fi network is set again, so the retry tap finds a network and goes on to
        // login.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(offline, R.id.tri_agin);
        next(offline, Activity_Login.class);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consent_unknownInTheEeaShowsTheForm_aNonPersonalizedChoiceIsKept() {
        loginScreen();
        String site = RuntimeEnvironment.getApplication().getString(R.string.site);
        // The dialog's message is the site's privacy page address.
        assertEquals(site + RuntimeEnvironment.getApplication().getString(R.string.ic_privacy), dialog());

        // Once a non-personalized choice is recorded, the next launch saves it as NON_PERSONALIZED
        // in the consent preferences.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        loginScreen();
        assertEquals("NON_PERSONALIZED", RuntimeEnvironment.getApplication().getSharedPreferences("consent", 0)
                .getString("status", ""));
    }

    @Test
    public void logIn_opensHome_savedCredentialsLogInBySelf_showPasswordToggles() throws Exception {
        user("sara@example.com", 40);
        Activity_Login login = loginScreen();
        CheckBox showPassword = login.findViewById(R.id.showPassword);
        EditText password = login.findViewById(R.id.PasswordLogIn);
        // Checking showPassword shows the password as plain text, and unchecking it hides it
        // again.
        showPassword.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        showPassword.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        MainActivity home = home("sara@example.com", MainActivity.class);
        // The drawer header's email view holds the email on its first line.
        assertEquals("sara@example.com", text(home.nameAvatar.getRootView(), R.id.EmailAvatar).split("\n")[0]);

        // A login screen built directly logs in with the credentials saved by the login above and
        // opens home with no taps.
        Activity_Login again = Robolectric.buildActivity(Activity_Login.class).setup().get();
        next(again, MainActivity.class);
    }

    @Test
    public void logIn_wrongPasswordFails_oldVersionOpensDownloadPage() throws Exception {
        user("sara@example.com", 40);
        Activity_Login login = loginScreen();
        type(login, R.id.EmailLogIn, "sara@example.com");
        type(login, R.id.PasswordLogIn, "wrong-one");
        tap(login, R.id.BtnLogin);
        idleUntil(() -> dialog() != null);
        // A wrong password shows Login Failed and keeps the login form visible.
        assertEquals("Login Failed", dialog());
        assertTrue(shown(login, R.id.linearlayoutVisible));

        // With a version setting of 1 and StopApp false, a correct login opens the site's download
        // page as a VIEW intent.
        backend.settings.put("version", 1);
        backend.settings.put("StopApp", false);
        type(login, R.id.PasswordLogIn, PASSWORD);
        tap(login, R.id.BtnLogin);
        Intent download = nextIntent(login);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(login.getString(R.string.site) + "/download.php", download.getDataString());
    }

    @Test
    public void signUp_opensTheRegistrationThatSendJsonNames() {
        Activity_Login login = loginScreen();
        tap(login, R.id.BtnSignUp);
        Intent sms = nextIntent(login);
        assertEquals(regester_SMS.class.getName(), sms.getComponent().getClassName());
        // The sign-up intent carries the backend's key as an extra.
        assertEquals(backend.settings.get("key"), sms.getStringExtra("key"));

        // With typeReg false, a fresh login screen sends sign-up to regester.
        backend.settings.put("typeReg", false);
        login = loginScreen();
        tap(login, R.id.BtnSignUp);
        assertEquals(regester.class.getName(), nextIntent(login).getComponent().getClassName());
    }

    @Test
    public void requestPassword_knownEmailIsSent_unknownEmailIsRefused() throws Exception {
        user("sara@example.com", 0);
        Activity_Login login = loginScreen();
        tap(login, R.id.BtnRequestPassword);
        RequestPassword request = next(login, RequestPassword.class);
        type(request, R.id.EmailSign, "sara@example.com");
        tap(request, R.id.BtnSendRequest);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(request.getString(R.string.send_oreder), ShadowToast.getTextOfLatestToast());
        // The request reached the backend with the email at its end; the unknown email below adds
        // none, so the count stays at 1.
        assertTrue(backend.passwordRequests.get(0).endsWith("sara@example.com"));

        type(request, R.id.EmailSign, "nobody@example.com");
        tap(request, R.id.BtnSendRequest);
        idleUntil(() -> dialog() != null);
        assertEquals(request.getString(R.string.no_email), dialog());
        assertEquals(1, backend.passwordRequests.size());
    }

    @Test
    public void privacyPolicyAndAbout_openTheSitePages() {
        Activity_Login login = loginScreen();
        String site = login.getString(R.string.site);
        tap(login, R.id.BtnPrivacy);
        // Each page opens in web and loads the site address followed by that page's path string.
        WebView privacy = next(login, web.class).findViewById(R.id.webviewOk);
        assertEquals(site + login.getString(R.string.ic_privacy), shadowOf(privacy).getLastLoadedUrl());
        tap(login, R.id.BtnAbout);
        WebView about = next(login, web.class).findViewById(R.id.webviewOk);
        assertEquals(site + login.getString(R.string.ic_about), shadowOf(about).getLastLoadedUrl());
        // Opening these pages leaves the login screen running.
        assertFalse(login.isFinishing());
    }
}
