/*
 * Drives the account screens under Robolectric against the backend held in JobBase's backend
 * field. Each test seeds users with a point balance, opens a home screen as one of them, taps rows
 * or drawer items, and follows the activities those taps start. Assertions check what the screens
 * show and also the Backend.User records, so a test proves whether server-side state really
 * changed. The helpers here confirm the latest AlertDialog, open the referral screen and send a
 * code. PostingWebView records the POST bodies that the stock web view shadow does not keep.
 */
package com.zentetec.arbahk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 14 and 16-21: referral, top members, support pages, buying, history, withdrawing, the profile. */
public class AccountTest extends JobBase {

    /**
     * Presses the positive button of the latest dialog and waits until the dialog closes, so the
     * button's handler has run before the test continues.
     */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
    }

    /**
     * Row 8 of the home list is the referral offer; the helper returns the referal activity that
     * the tap started.
     */
    referal referralScreen(String email) {
        MainActivity home = home(email, MainActivity.class);
        tapRow(rows(home), 8);
        return next(home, referal.class);
    }

    /**
     * Types the code, taps send, then waits until the spinner hides, which happens once the reply
     * arrives. It returns the text of the resulting dialog.
     */
    static String sendCode(referal screen, String code) {
        type(screen, R.id.code_share_referal, code);
        tap(screen, R.id.BtnSendReferal);
        idleUntil(() -> !shown(screen, R.id.Please));
        return dialog();
    }

    @Test
    public void referral_showsTheOwnCode_aFriendsCodeCreditsItsOwner() throws Exception {
        Backend.User omar = user("omar@example.com", 0);
        Backend.User sara = user("sara@example.com", 0);
        referal screen = referralScreen("sara@example.com");
        assertEquals("My code: " + sara.code_referal, text(screen, R.id.code_referal));
        // The +50 shown comes from the point_referall extra that reaches referal.
        assertEquals("Friends who used my code: 0 (+50 Points)", text(screen, R.id.referallN));
        assertEquals(screen.getString(R.string.code_sent), sendCode(screen, omar.code_referal));
        // Omar, the owner of the code, gets 50 points and one referral.
        assertEquals(50, omar.point);
        assertEquals(1, omar.referallN);
    }

    @Test
    public void referral_refusesAnUnknownCodeTheOwnCodeAndASecondCode() throws Exception {
        Backend.User omar = user("omar@example.com", 0);
        Backend.User lina = user("lina@example.com", 0);
        Backend.User sara = user("sara@example.com", 0);
        referal screen = referralScreen("sara@example.com");
        String refused = screen.getString(R.string.code_refused);
        assertEquals(refused, sendCode(screen, "NOCODE"));
        assertEquals(refused, sendCode(screen, sara.code_referal));
        assertEquals(0, sara.point);
        assertEquals(screen.getString(R.string.code_sent), sendCode(screen, omar.code_referal));
        assertEquals(refused, sendCode(screen, lina.code_referal));
        assertEquals(0, lina.point);
    }

    @Test
    public void topMembers_rankedByPoints_ownRowMarked() throws Exception {
        user("sara@example.com", 300);
        user("omar@example.com", 900);
        user("lina@example.com", 50);
        MainActivity home = home("sara@example.com", MainActivity.class);
        tapRow(rows(home), 10);
        top_members top = next(home, top_members.class);
        ListView list = top.findViewById(R.id.listviesTopUsers);
        idleUntil(() -> list.getAdapter() != null);
        // The count label ends in a space: "3 Users ".
        assertEquals("3 Users ", text(top, R.id.titleOffer));
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("omar@example.com", text(first, R.id.email_user));
        assertEquals("+300 Points", text(second, R.id.point_user));
        assertEquals(R.drawable.item_vip, shadowOf(second.findViewById(R.id.img_user).getBackground()).getCreatedFromResId());
        assertNull(first.findViewById(R.id.img_user).getBackground());
    }

    /** A web view that keeps what it is sent by POST, which Robolectric's own does not. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Holds the URL and body of the last postUrl call, joined by a space; each new call
         * replaces them.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url + " " + new String(postData);
        }
    }

    /** Its page finishes loading: the web screen keeps the address among the visited links. */
    static void loaded(web page) {
        WebView view = page.findViewById(R.id.webviewOk);
        // Reporting 100% progress to the page's chrome client is what makes the web screen record
        // the address in result.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void supportRecordsAndFacebookPage_openTheirPages_thePasswordIsPostedNotInTheAddress() throws Exception {
        user("sara@example.com", 30);
        MainActivity home = home("sara@example.com", MainActivity.class);
        String site = home.getString(R.string.site);
        tapRow(rows(home), 11);
        Intent support = nextIntent(home);
        // The support address URL-encodes the email (@ becomes %40) and carries no password; the
        // password travels separately in the post extra.
        assertEquals(site + "/contact.php?email=sara%40example.com&point=30", support.getStringExtra("site"));
        assertEquals("key=" + PASSWORD, support.getStringExtra("post"));
        tapRow(rows(home), 12);
        web records = next(home, web.class);
        // Unlike the contact address, the records address keeps the raw @.
        String recordsPage = site + "/recordes.php?email=sara@example.com";
        assertEquals(recordsPage, shadowOf((WebView) records.findViewById(R.id.webviewOk)).getLastLoadedUrl());
        assertEquals(100, ((WebView) records.findViewById(R.id.webviewOk)).getSettings().getTextZoom());
        loaded(records);
        tapRow(rows(home), 12);
        loaded(next(home, web.class));
        // Each finished load appends a line break and the address to result, so two visits leave
        // two entries.
        assertEquals("\n" + recordsPage + "\n" + recordsPage,
                home.getSharedPreferences("Rsavechange", 0).getString("result", ""));
        tapRow(rows(home), 13);
        // The Facebook row opens the fac_page setting as the Intent's data.
        assertEquals(backend.settings.get("fac_page"), nextIntent(home).getDataString());
        drawer(home, R.id.contact_me);
        WebView contact = next(home, web.class).findViewById(R.id.webviewOk);
        // The drawer's contact item posts key=password to the contact address instead of loading
        // it, which is why getLastLoadedUrl stays null.
        assertEquals(site + "/contact.php?email=sara%40example.com&point=30 key=" + PASSWORD,
                ((PostingWebView) Shadow.extract(contact)).posted);
        assertNull(shadowOf(contact).getLastLoadedUrl());
    }

    @Test
    public void buyPoints_listsPackages_confirmOpensTheRequest_couponLoadsInWeb() throws Exception {
        user("sara@example.com", 30);
        MainActivity home = home("sara@example.com", MainActivity.class);
        tap(home, R.id.BtnBuyPoints);
        Buy_points buy = next(home, Buy_points.class);
        AdapterView<?> list = buy.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        tapRow(list, 1);
        confirm();
        Intent request = nextIntent(buy);
        assertEquals(Intent.ACTION_VIEW, request.getAction());
        assertEquals(buy.getString(R.string.site) + "/request_buy.php?email=sara%40example.com&key=" + PASSWORD
                + "&points=5000&price=4%20%24", request.getDataString());
        // The app does not check the coupon; the web screen loads add_cobon with it, along with
        // the email and key.
        type(buy, R.id.EditTextCobon, "GIFT10");
        tap(buy, R.id.BtnAddCobon);
        WebView coupon = next(buy, web.class).findViewById(R.id.webviewOk);
        assertEquals(buy.getString(R.string.site) + "/add_cobon.php?email=sara%40example.com&key=" + PASSWORD
                + "&cobon=GIFT10", shadowOf(coupon).getLastLoadedUrl());
    }

    @Test
    public void historyAndOrders_showTheLogAndTheOrders() throws Exception {
        Backend.User sara = user("sara@example.com", 1200);
        Map<String, String> form = new HashMap<>();
        form.put("emailLogIn", sara.email);
        form.put("passwordLogIn", PASSWORD);
        form.put("point_w", "1000");
        form.put("orders", "PayPal 1000");
        backend.answer("order_withdraw", form, "127.0.0.1");
        MainActivity home = home("sara@example.com", MainActivity.class);
        drawer(home, R.id.ic_history);
        history log = next(home, history.class);
        idleUntil(() -> !shown(log, R.id.Please));
        // The log line gives the change, the reason and the new balance: 1200 - 1000 = 200.
        assertTrue(text(log, R.id.history).contains("-1000  withdraw order  = 200"));
        drawer(home, R.id.nav_order);
        history orders = next(home, history.class);
        idleUntil(() -> !shown(orders, R.id.Please));
        assertEquals("PayPal 1000\n", text(orders, R.id.history));

        // With get_log_order down, the history screen is expected to show its "error" toast.
        backend.settings.put("down", "get_log_order");
        drawer(home, R.id.ic_history);
        history failed = next(home, history.class);
        idleUntil(() -> !shown(failed, R.id.Please));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdraw_orderWithEnoughPointsIsSent_tooFewIsRefused_aServerErrorIsShown() throws Exception {
        Backend.User sara = user("sara@example.com", 1500);
        MainActivity home = home("sara@example.com", MainActivity.class);
        drawer(home, R.id.nav_withdraw);
        list_withdraw screen = next(home, list_withdraw.class);
        AdapterView<?> list = screen.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        // With order_withdraw down, order shows the Error toast and neither balance changes.
        backend.settings.put("down", "order_withdraw");
        tapRow(list, 0);
        confirm();
        idleUntil(() -> !shown(screen, R.id.Please));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        backend.settings.remove("down");

        // Row 1 needs 5000 points, so order refuses locally before any request, and the backend
        // balance stays at 1500.
        tapRow(list, 1);
        confirm();
        assertEquals(screen.getString(R.string.not_enough_points) + " (5000 Points)", dialog());
        assertEquals(1500, sara.point);

        // Row 0 costs 1000 points. The label drops from 1500 to 500, and the backend stores the
        // same balance and the order text.
        tapRow(list, 0);
        confirm();
        idleUntil(() -> screen.getString(R.string.order_sent).equals(dialog()));
        assertEquals(screen.getString(R.string.order_sent), dialog());
        assertEquals("500 Points", text(screen, R.id.point_title));
        assertEquals(500, sara.point);
        assertTrue(sara.orders.toString().contains("PayPal : 1000 Points = 1 $\nsara@example.com"));
    }

    @Test
    public void profile_showsTheUserAndOpensItsRows() throws Exception {
        user("sara@example.com", 70);
        // commit writes synchronously, so the theme is stored before the home screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Rsavechange", 0).edit()
                .putString("homeTheme", "homeBottom").commit();
        MainActivity2 home = home("sara@example.com", MainActivity2.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile_menu);
        profile profile = next(home, profile.class);
        // On the bottom-bar home, the support row must not put the password in the site address
        // either.
        tapRow(rows(home), 11);
        assertFalse(nextIntent(home).getStringExtra("site").contains(PASSWORD));
        assertEquals("Sara sara", text(profile, R.id.nameAvatar));
        assertEquals("sara@example.com", text(profile, R.id.emailAvatar));
        assertEquals("S", text(profile, R.id.logoAvatar));
        assertEquals("Points 70", text(profile, R.id.point));
        ListView rows = profile.findViewById(R.id.lisview);
        assertEquals(8, rows.getCount());
        // Profile row 2 opens history with his=order, row 4 posts the key as the support row does,
        // and row 7 opens the store listing.
        tapRow(rows, 2);
        assertEquals("order", nextIntent(profile).getStringExtra("his"));
        tapRow(rows, 4);
        assertEquals("key=" + PASSWORD, nextIntent(profile).getStringExtra("post"));
        tapRow(rows, 7);
        assertEquals("https://play.google.com/store/apps/details?id=com.zentetec.arbahk", nextIntent(profile).getDataString());
    }
}
