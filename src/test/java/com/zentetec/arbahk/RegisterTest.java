/*
 * Walks registration through the UI. smsScreen goes from the launcher to login and then to
 * regester_SMS, fill types name, email and password, and sendCode confirms the phone number and
 * reads the code from the URL the app loads to send the SMS. The tests type that code or a wrong
 * one and check what the Backend stores or which check refuses the input; the last test turns
 * typeReg off so that sign-up goes to regester, which needs no code.
 */
package com.zentetec.arbahk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: registering with an SMS code (regester_SMS) and without one (regester). */
public class RegisterTest extends JobBase {

    regester_SMS smsScreen() {
        Activity_Login login = loginScreen();
        tap(login, R.id.BtnSignUp);
        return next(login, regester_SMS.class);
    }

    static void fill(android.app.Activity screen, String name, String email, String password) {
        type(screen, R.id.fallname, name);
        type(screen, R.id.EmailSign, email);
        type(screen, R.id.PasswordLogIn, password);
    }

    /** Taps send code and confirms the number: the page that sends the SMS gets the code. */
    static int sendCode(regester_SMS screen) {
        // Nine digits; the backend later stores the number with 966 in front.
        type(screen, R.id.numTelTo, "500000002");
        tap(screen, R.id.BtnSendSms);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's positive button is what sends the request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebView sms = screen.findViewById(R.id.webviewSMS);
        idleUntil(() -> shadowOf(sms).getLastLoadedUrl() != null);
        String page = shadowOf(sms).getLastLoadedUrl();
        assertTrue(page.startsWith(screen.getString(R.string.site) + screen.getString(R.string.send_sms)));
        // The code is every character after randNum= to the end, so a URL ending randNum=4821
        // gives 4821; without randNum=, indexOf gives -1 and parsing starts at index 7 of the URL.
        return Integer.parseInt(page.substring(page.indexOf("randNum=") + 8));
    }

    @Test
    public void registerWithSmsCode_createsTheUserAndReturnsToLogin() throws Exception {
        regester_SMS screen = smsScreen();
        fill(screen, "Sara Ali", "sara@example.com", "secret77");
        type(screen, R.id.codeActiveSms, "" + sendCode(screen));
        ((CheckBox) screen.findViewById(R.id.terms)).setChecked(true);
        // the phone has no Wi-Fi: it is told so
        assertEquals(0, new ProcessBuilder("ip", "link", "set", "wlan0", "down").start().waitFor());
        try {
            // With Wi-Fi down, the register tap is refused with the no_wifi dialog.
            tap(screen, R.id.BtnRegister);
        } finally {
            // Wi-Fi is brought back in finally, so a failing tap does not leave the interface down
            // for later steps.
            assertEquals(0, new ProcessBuilder("ip", "link", "set", "wlan0", "up").start().waitFor());
        }
        assertEquals(screen.getString(R.string.no_wifi), dialog());
        // the kernel gives wlan0 back its address a moment after it is up
        idleUntil(() -> !regester_SMS.getMacAddr().isEmpty());
        // the day file of a sign-up is there but empty, as after a failed write
        new FileWriter(new File(Environment.getExternalStorageDirectory(), "REGESTER" + screen.getString(R.string.codeSaveFile))).close();
        tap(screen, R.id.BtnRegister);
        next(screen, Activity_Login.class);
        // The backend stores the phone number with 966 in front of the nine digits typed.
        assertEquals("966500000002", backend.byEmail("sara@example.com").tel);
        // Registering also saves the email in the Rsavechange preferences for the next login.
        assertEquals("sara@example.com", screen.getSharedPreferences("Rsavechange", 0).getString("emailLogIn", ""));
    }

    @Test
    public void registerWithSmsCode_refusesWrongCodeTermsShortNameOrPasswordTakenEmailBadDomain() throws Exception {
        // An existing user gives the taken-email check something to find.
        user("taken@example.com", 0);
        regester_SMS screen = smsScreen();
        fill(screen, "Sara Ali", "sara@example.com", "secret77");
        int code = sendCode(screen);
        // code + 1 is never the code that was sent.
        type(screen, R.id.codeActiveSms, "" + (code + 1));
        tap(screen, R.id.BtnRegister);
        assertEquals("Entre code", dialog());

        type(screen, R.id.codeActiveSms, "" + code);
        tap(screen, R.id.BtnRegister);
        // The right code gives the approved toast, though terms are still unchecked, so nothing is
        // registered yet.
        assertEquals("approved", ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.terms)).setChecked(true);
        fill(screen, "Sa", "sara@example.com", "secret77");
        tap(screen, R.id.BtnRegister);
        // A two-letter name shows the name error.
        assertTrue(shown(screen, R.id.CheckFallname));

        fill(screen, "Sara Ali", "sara@example.com", "12345");
        tap(screen, R.id.BtnRegister);
        // A five-character password clears the name error and shows the password error instead.
        assertFalse(shown(screen, R.id.CheckFallname));
        assertTrue(shown(screen, R.id.CheckPassword));

        fill(screen, "Sara Ali", "taken@example.com", "secret77");
        tap(screen, R.id.BtnRegister);
        // The taken-email error comes back from the backend, so the test waits for it.
        idleUntil(() -> shown(screen, R.id.ChaeckEmail));
        assertEquals("الاميل موجود من قبل !", text(screen, R.id.ChaeckEmail));

        fill(screen, "Sara Ali", "sara@nodomain", "secret77");
        tap(screen, R.id.BtnRegister);
        // The label still holds the taken-email text at first, so the test waits until the other
        // email error replaces it.
        idleUntil(() -> text(screen, R.id.ChaeckEmail).equals("الاميل غير صحيح !"));
        assertEquals("الاميل غير صحيح !", text(screen, R.id.ChaeckEmail));
        // Only the user made at the start exists, so no attempt registered anyone.
        assertEquals(1, backend.users.size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registerWithoutCode_createsTheUserWhoThenLogsIn() {
        // With typeReg false, the login screen's sign-up opens regester instead of regester_SMS.
        backend.settings.put("typeReg", false);
        Activity_Login login = loginScreen();
        tap(login, R.id.BtnSignUp);
        regester screen = next(login, regester.class);
        fill(screen, "Omar Said", "omar@example.com", "secret77");
        tap(screen, R.id.BtnRegister);
        // The first tap, with terms unchecked, only gives the approved toast.
        assertEquals("approved", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.terms)).setChecked(true);
        tap(screen, R.id.BtnRegister);
        // With terms checked, the second tap registers and returns to login.
        Activity_Login again = next(screen, Activity_Login.class);
        assertNotNull(backend.byEmail("omar@example.com"));
        // That login goes on to MainActivity by itself, and the home shows the new user's name.
        MainActivity home = next(again, MainActivity.class);
        idleUntil(() -> "Omar Said".equals(home.nameAvatar.getText().toString()));
        assertEquals("Omar Said", home.nameAvatar.getText().toString());

        // A second registration after the first is refused with try_later.
        regester second = next(loginScreenAfterSignUp(), regester.class);
        fill(second, "Omar Two", "omar2@example.com", "secret77");
        ((CheckBox) second.findViewById(R.id.terms)).setChecked(true);
        tap(second, R.id.BtnRegister);
        assertEquals(second.getString(R.string.try_later), dialog());
    }

    /**
     * Returns the login screen after the sign-up tap, so the caller can follow the start it
     * queued.
     */
    Activity_Login loginScreenAfterSignUp() {
        Activity_Login login = loginScreen();
        tap(login, R.id.BtnSignUp);
        return login;
    }
}
