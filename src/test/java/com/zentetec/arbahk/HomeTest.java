/*
 * Checks both home screens, the drawer-style MainActivity and the bottom-bar MainActivity2, under
 * Robolectric against the backend from JobBase. It covers what they show after login and how the
 * StopApp, version and countryUser settings change startup. It also covers the daily bonus, video
 * reward, share, refresh, push token and interstitial ad paths. Each test changes backend settings
 * or user fields, triggers the screen, and waits with idleUntil for the asynchronous reply before
 * asserting on views, toasts, dialogs and the user record.
 */
package com.zentetec.arbahk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.time.Duration;

import backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 9-12 and 22-26: the two home screens and what they do by themselves or from a tap. */
public class HomeTest extends JobBase {

    /**
     * The home screen shows points as a toolbar menu item title rather than a TextView, so they
     * are read through the menu.
     */
    static String pointsTitle(MainActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.point).getTitle().toString();
    }

    /**
     * Sara, with 120 points, sees her name and initial, 14 offer rows and a 10-point daily bonus
     * row; row 9 shows her own balance as 120 Point.
     */
    @Test
    public void homeDrawerStyle_showsTheUserAndTheRows() throws Exception {
        user("sara@example.com", 120);
        MainActivity home = home("sara@example.com", MainActivity.class);
        assertEquals("Sara sara", home.nameAvatar.getText().toString());
        assertEquals("S", home.logoAvatar.getText().toString());
        assertEquals("Points 120", pointsTitle(home));
        assertEquals(14, rows(home).getCount());
        View bonus = rows(home).getAdapter().getView(0, null, rows(home));
        assertEquals("Daily bonus", text(bonus, R.id.OfferTitle));
        assertEquals("10 Point", text(bonus, R.id.laterPoint));
        assertEquals("120 Point", text(rows(home).getAdapter().getView(9, null, rows(home)), R.id.laterPoint));
        assertTrue(shown(home, R.id.BtnBuyPoints));
        // Once normal startup finishes, there is no spinner and no dialog.
        assertFalse(shown(home, R.id.Please));
        assertNull(dialog());
    }

    @Test
    public void homeDrawerStyle_maintenanceBlockedAccountAndUpdateMessage() throws Exception {
        Backend.User sara = user("sara@example.com", 0);
        backend.settings.put("StopApp", false);
        MainActivity stopped = home("sara@example.com", MainActivity.class);
        assertEquals(stopped.getString(R.string.maintenance), dialog());

        backend.settings.put("StopApp", true);
        sara.active = false;
        MainActivity blocked = home("sara@example.com", MainActivity.class);
        web page = next(blocked, web.class);
        assertEquals("block", text(page, R.id.linkSite));

        sara.active = true;
        backend.settings.put("version", 3);
        home("sara@example.com", MainActivity.class);
        assertEquals(backend.settings.get("msg_users"), dialog());
    }

    @Test
    public void homeBottomBarStyle_switchingFromTheDrawerAndBackFromTheProfile() throws Exception {
        user("sara@example.com", 2500);
        MainActivity drawerHome = home("sara@example.com", MainActivity.class);
        drawer(drawerHome, R.id.ic_Theme);
        MainActivity2 home = next(next(drawerHome, Activity_Login.class), MainActivity2.class);
        idleUntil(() -> rows(home).getAdapter() != null);
        assertEquals("Points 2500", text(home, R.id.point));
        assertEquals(14, rows(home).getCount());
        assertEquals("2500 Point", text(rows(home).getAdapter().getView(9, null, rows(home)), R.id.laterPoint));

        backend.byEmail("sara@example.com").point = 2600;
        tap(home, R.id.BtnRefresh);
        idleUntil(() -> text(home, R.id.point).equals("Points 2600"));
        assertEquals("Points 2600", text(home, R.id.point));

        tap(home, R.id.BtnBuyPoints);
        Intent buy = nextIntent(home);
        assertEquals(Buy_points.class.getName(), buy.getComponent().getClassName());
        assertEquals(2600, buy.getIntExtra("point", 0));

        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile_menu);
        profile profile = next(home, profile.class);
        tapRow(profile.findViewById(R.id.lisview), 6);
        MainActivity back = next(next(profile, Activity_Login.class), MainActivity.class);
        assertNotNull(back);
    }

    @Test
    public void dailyBonus_addsPointsOncePerDay_notLostToAServerError() throws Exception {
        Backend.User sara = user("sara@example.com", 100);
        MainActivity home = home("sara@example.com", MainActivity.class);
        backend.settings.put("down", "send_update");
        tapRow(rows(home), 0);
        idleUntil(() -> shown(home, R.id.lisview));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertEquals(100, home.point);
        backend.settings.remove("down");
        // Clearing the toasts lets the next wait notice the new one.
        ShadowToast.reset();
        tapRow(rows(home), 0);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.Data_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(110, sara.point);
        assertEquals("Points 110", pointsTitle(home));
        assertTrue(sara.log.toString().contains("+10"));

        tapRow(rows(home), 0);
        assertEquals(home.getString(R.string.try_later), dialog());
        ShadowDialog.getLatestDialog().dismiss();

        // another device (no day file): the backend refuses a second bonus the same day
        new File(android.os.Environment.getExternalStorageDirectory(), "MAIN" + home.getString(R.string.codeSaveFile)).delete();
        tapRow(rows(home), 0);
        idleUntil(() -> dialog() != null);
        assertEquals(home.getString(R.string.try_later), dialog());
        assertEquals(110, sara.point);
        assertEquals(110, home.point);
    }

    @Test
    public void watchVideo_rewardAddsTheVideoPoints() throws Exception {
        Backend.User sara = user("sara@example.com", 100);
        MainActivity home = home("sara@example.com", MainActivity.class);
        tapRow(rows(home), 1);
        watch_vedio video = next(home, watch_vedio.class);
        idleUntil(() -> sara.point == 105);
        assertEquals(105, sara.point);
        assertTrue(video.isFinishing());
    }

    @Test
    public void shareAndRate_shareTheReferralLink_rateOpensTheStore() throws Exception {
        Backend.User sara = user("sara@example.com", 0);
        MainActivity home = home("sara@example.com", MainActivity.class);
        drawer(home, R.id.nav_share);
        Intent chooser = nextIntent(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                home.getString(R.string.site) + home.getString(R.string.link_referall) + sara.code_referal));
        drawer(home, R.id.like_app);
        assertEquals("https://play.google.com/store/apps/details?id=com.zentetec.arbahk", nextIntent(home).getDataString());
    }

    @Test
    public void refresh_reloadsTheUsersData() throws Exception {
        Backend.User sara = user("sara@example.com", 10);
        MainActivity home = home("sara@example.com", MainActivity.class);
        sara.point = 75;
        shadowOf(home).clickMenuItem(R.id.refrech);
        idleUntil(() -> pointsTitle(home).equals("Points 75"));
        assertEquals("Points 75", pointsTitle(home));
    }

    @Test
    public void countryAndKey_fromSendJson_orTheIpLookupWhenItHasNoCountry() throws Exception {
        user("sara@example.com", 10);
        backend.settings.put("countryUser", "Egypt");
        MainActivity home = home("sara@example.com", MainActivity.class);
        idleUntil(() -> home.emailAvatar.getText().toString().endsWith("Egypt"));
        assertEquals("sara@example.com\nEgypt", home.emailAvatar.getText().toString());
        assertEquals(backend.settings.get("key"), home.key);

        backend.settings.put("countryUser", null);
        backend.settings.put("ipCountry", "Jordan");
        MainActivity other = home("sara@example.com", MainActivity.class);
        idleUntil(() -> "Jordan".equals(other.get_my_country));
        assertEquals("sara@example.com\nJordan", other.emailAvatar.getText().toString());
    }

    @Test
    public void pushRegistration_onFirstStartPostsTheTokenOnce() throws Exception {
        Backend.User sara = user("sara@example.com", 10);
        home("sara@example.com", MainActivity.class);
        idleUntil(() -> sara.token != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sara.token);

        sara.token = null;
        home("sara@example.com", MainActivity.class);
        assertNull(sara.token);
    }

    @Test
    public void interstitialAds_shownAfterTheDelay_reloadedWhenClosed() throws Exception {
        user("sara@example.com", 10);
        MainActivity home = home("sara@example.com", MainActivity.class);
        assertNull(dialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        InterstitialAd interstitial = ReflectionHelpers.getField(home, "mInterstitialAd");
        assertFalse(interstitial.isLoaded());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.isLoaded());
    }
}
