/*
 * Drives the offers jobs through the UI against the Backend. offer() publishes an offer as a
 * freshly made owner, install() makes a package look installed, and doOffer() taps the top offer,
 * lets the main looper's clock run for the stay and brings the screen back through its lifecycle.
 * The tests then check what the backend recorded on the user and the offer (points, installs, Pr)
 * and what the screen shows. form() and publish() open add_offers directly to test its own
 * refusals without walking through home.
 */
package com.zentetec.arbahk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 15: doing offers for points, and a VIP user publishing offers of his own. */
public class OffersTest extends JobBase {

    /** An offer published by another user, as add_offers publishes it. */
    Backend.Offer offer(String td, int point, int remaining, int seconds, String packageName) throws Exception {
        // The owner's email holds the current user count, so each call makes a new owner: on an
        // empty backend the first is owner0, the next owner1; the large balance keeps the owner's
        // points from limiting the publish.
        Backend.User owner = user("owner" + backend.users.size() + "@example.com", 10000);
        Map<String, String> form = new HashMap<>();
        form.put("emailLogIn", owner.email);
        form.put("passwordLogIn", PASSWORD);
        form.put("img_url", "");
        form.put("title", "Space game");
        form.put("descreption", "Play it");
        form.put("time_melliseconde", "" + seconds);
        form.put("point", "" + point);
        // Pr is the points remaining; the first test checks it drops from 100 to 80 after one paid
        // reward of 20.
        form.put("Pr", "" + remaining);
        form.put("urlOffer", "http://localhost:8765/offer");
        form.put("Pn", packageName);
        form.put("country", "All country");
        form.put("td", td);
        // The offer is published through the same request path the app uses, so it is stored in
        // backend.offers under its td table.
        backend.answer("add_offers", form, "127.0.0.1");
        List<Backend.Offer> table = backend.offers.get(td);
        // The new offer is taken as the last entry of its table.
        return table.get(table.size() - 1);
    }

    /** The app of this package is installed on the phone. */
    static void install(String packageName) {
        // A launcher activity is registered for the package with the shadow package manager, so a
        // query for MAIN/LAUNCHER activities finds it; the first test pays nothing until this has
        // been done.
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.packageName = packageName;
        installed.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), installed);
    }

    /** Taps the offer, stays its seconds and comes back to the list. */
    static void doOffer(ActivityController<offers_view> screen, int seconds) {
        ListView list = screen.get().findViewById(R.id.listviesOffers);
        // Always taps row 0, the offer at the top of the list.
        tapRow(list, 0);
        // The tap must start an ACTION_VIEW intent; it is taken off the queue here, so later
        // checks see only new starts.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen.get()).getNextStartedActivity().getAction());
        // Advances the main looper's clock by the given seconds and runs what falls due, so the
        // app sees that much time pass while the user is away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Pause, stop, restart and resume is how returning from the offer looks to the activity;
        // the tests expect payment to be settled on this return.
        screen.pause().stop().restart().resume();
    }

    @Test
    public void offers_listedAndPaidOncePerPeriodWhenDoneWithProof() throws Exception {
        // One game offer: a reward of 20, 100 remaining, 3 seconds required, for a package that is
        // not installed yet.
        Backend.Offer game = offer("game", 20, 100, 3, "com.example.spacegame");
        Backend.User sara = user("sara@example.com", 0);
        MainActivity home = home("sara@example.com", MainActivity.class);
        tapRow(rows(home), 4);
        ActivityController<offers_view> screen = open(home, offers_view.class);
        ListView list = screen.get().findViewById(R.id.listviesOffers);
        idleUntil(() -> list.getAdapter() != null);
        // Only this one offer exists, so the list has one row, and its button shows the reward as
        // +20 above Point.
        assertEquals(1, list.getCount());
        assertEquals("+20\nPoint", text(list.getAdapter().getView(0, null, list), R.id.BtnOffersView));

        // Four seconds away, but the package isn't installed, so nothing is paid.
        doOffer(screen, 4);
        settle();
        assertEquals(0, sara.point);

        install("com.example.spacegame");
        // Now installed, but the stay is 1 second, under the offer's 3.
        doOffer(screen, 1);
        settle();
        assertEquals("too soon: no points", 0, sara.point);

        // Installed and 4 s is at least 3 s, so one payment: points go from 0 to 20, installs from
        // 0 to 1, and Pr from 100 to 80 (100 minus the 20 reward).
        doOffer(screen, 4);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A paid offer shows the Data_updated toast.
        assertEquals(home.getString(R.string.Data_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(20, sara.point);
        assertEquals(1, game.installs);
        assertEquals(80, game.Pr);
        assertEquals("Points 20", text(screen.get(), R.id.point));
        // After the payment the list is reloaded and still holds the one offer.
        idleUntil(() -> screen.get().items.size() == 1);

        // A second completion in the same period is refused with try_later_month, and the points
        // stay at 20.
        doOffer(screen, 4);
        idleUntil(() -> home.getString(R.string.try_later_month).equals(dialog()));
        assertEquals(home.getString(R.string.try_later_month), dialog());
        assertEquals(20, sara.point);
    }

    @Test
    public void offers_onlyTheTappedOfferIsPaid_aReturnWithoutATapPaysNothing_aFailedReloadKeepsTheRows() throws Exception {
        // Two installed offers in the same game table, worth 20 and 30, so the points show which
        // one was paid.
        Backend.Offer first = offer("game", 20, 100, 3, "com.example.first");
        Backend.Offer second = offer("game", 30, 100, 3, "com.example.second");
        install("com.example.first");
        install("com.example.second");
        Backend.User sara = user("sara@example.com", 0);
        MainActivity home = home("sara@example.com", MainActivity.class);
        // Another home row that opens offers_view is visited and left first, with no offer tapped.
        tapRow(rows(home), 3);
        ActivityController<offers_view> apps = open(home, offers_view.class);
        settle();
        apps.pause().stop().restart().resume();

        tapRow(rows(home), 4);
        ActivityController<offers_view> screen = open(home, offers_view.class);
        ListView list = screen.get().findViewById(R.id.listviesOffers);
        idleUntil(() -> list.getAdapter() != null);
        // Row 1 is only rendered, not clicked, before the return.
        list.getAdapter().getView(1, null, list);
        screen.pause().stop().restart().resume();
        settle();
        assertEquals("back without a tap", 0, sara.point);

        // Only row 0 is tapped, then four seconds pass; row 1 is rendered again before the return.
        tapRow(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        list.getAdapter().getView(1, null, list);
        // With down set to the game table, the reload after the return fails; the rows already
        // shown must stay.
        backend.settings.put("down", "game");
        screen.pause().stop().restart().resume();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the tapped first offer is paid: 20 points and one install, while the second keeps
        // 0.
        assertEquals(1, first.installs);
        assertEquals(0, second.installs);
        assertEquals(20, sara.point);
        idleUntil(() -> !shown(screen.get(), R.id.Please));
        // After the failed reload, row 1 still shows the second offer's +30.
        assertEquals("+30\nPoint", text(list.getAdapter().getView(1, null, list), R.id.BtnOffersView));
    }

    @Test
    public void addYourAds_notVipContactsUs_vipPublishesAnOffer() throws Exception {
        // 500 points and not VIP yet.
        Backend.User sara = user("sara@example.com", 500);
        MainActivity home = home("sara@example.com", MainActivity.class);
        // Row 9 of home is the add-your-ads entry; for a user who isn't VIP it only shows the
        // Contact dialog.
        tapRow(rows(home), 9);
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.Contact), shadowOf(contact).getMessage());
        contact.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button starts a screen whose site extra is the site's contact page
        // for this user's email.
        assertTrue(nextIntent(home).getStringExtra("site").startsWith(home.getString(R.string.site) + "/contact.php?email=sara"));

        // vip is set on the backend's record, and the home menu's refresh reloads the user, so the
        // app sees the change.
        sara.vip = true;
        shadowOf(home).clickMenuItem(R.id.refrech);
        settle();
        tapRow(rows(home), 9);
        add_ads ads = next(home, add_ads.class);
        assertEquals("500 Points", text(ads, R.id.point));
        tap(ads, R.id.BtnAddPoints);
        // The add-points button opens the site's ic_countact page as the intent's data.
        assertEquals(home.getString(R.string.site) + home.getString(R.string.ic_countact), nextIntent(ads).getDataString());

        tap(ads, R.id.BtnAddApps);
        add_offers form = next(ads, add_offers.class);
        settle();
        // The form holds the key that the backend's settings hand out.
        assertEquals(backend.settings.get("key"), form.key);
        type(form, R.id.addTitle, "My app");
        type(form, R.id.addDesc, "Install it");
        type(form, R.id.addPoint, "10");
        type(form, R.id.urlOffer, "http://localhost:8765/my-app");
        type(form, R.id.packageName, "com.example.myapp");
        type(form, R.id.point_rem, "200");
        tap(form, R.id.add_Offer);
        idleUntil(() -> dialog() != null);
        // Publishing 200 remaining points out of 500 leaves 300, on the form and on the backend,
        // and the offer is stored in the app table with its package and a Pr of 200.
        assertEquals("Published", dialog());
        assertEquals("300 Points", text(form, R.id.point));
        assertEquals(300, sara.point);
        Backend.Offer mine = backend.offers.get("app").get(0);
        assertEquals("com.example.myapp", mine.Pn);
        assertEquals(200, mine.Pr);
    }

    /** The form of add_offers, opened from add_ads with the extras the app passes. */
    add_offers form(String tableData, int points) {
        // Builds add_offers directly with the extras add_ads passes: user id 1, the user's points
        // and the target table, without the screens before it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), add_offers.class)
                .putExtra("user_id", 1).putExtra("point", points).putExtra("table_data", tableData);
        add_offers form = Robolectric.buildActivity(add_offers.class, intent).setup().get();
        settle();
        type(form, R.id.addTitle, "My video");
        type(form, R.id.urlOffer, "http://localhost:8765/my-video");
        return form;
    }

    /**
     * Fills reward, remaining points and seconds, taps publish and returns the latest toast; if
     * this tap shows no toast, an earlier call's toast is what comes back.
     */
    static String publish(add_offers form, String reward, String remaining, String seconds) {
        type(form, R.id.addPoint, reward);
        type(form, R.id.point_rem, remaining);
        type(form, R.id.TimeSeconde, seconds);
        tap(form, R.id.add_Offer);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addYourAds_needs100Points_andRefusesBadRewardsRemainingPointsAndSeconds() throws Exception {
        // 99 points, one under the 100 that the video button needs.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), add_ads.class).putExtra("point", 99);
        add_ads poor = Robolectric.buildActivity(add_ads.class, fromHome).setup().get();
        tap(poor, R.id.BtnAddVedios);
        assertEquals("تحتاج الى 100 نقطة على الاقل ", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast: no screen is started.
        assertNull(shadowOf(poor).getNextStartedActivity());

        Backend.User sara = user("sara@example.com", 500);
        sara.vip = true;
        // form() never logs in, so these saved credentials are the only login the form has when it
        // publishes.
        RuntimeEnvironment.getApplication().getSharedPreferences("Rsavechange", 0).edit()
                .putString("emailLogIn", sara.email).putString("passwordLogIn", PASSWORD).commit();
        add_offers form = form("vedio", 500);
        // With 500 points, each refusal changes one field of a valid 10 reward, 20 remaining, 30
        // seconds: a reward of 50 over 20 remaining, 600 remaining over the 500 points, a reward
        // of 2, 301 seconds (300 passes later), and an empty reward.
        assertEquals("نقاط المكافأة أكبر من النقاط", publish(form, "50", "20", "30"));
        assertEquals("النقاط غير كافية", publish(form, "10", "600", "30"));
        assertEquals("نقاط المكافأة أقل من 3", publish(form, "2", "20", "30"));
        assertEquals("عدد الثواني كبير جدا", publish(form, "10", "20", "301"));
        assertEquals(form.getString(R.string.fill_numbers), publish(form, "", "20", "30"));
        // None of the refusals reached the backend: no offer is stored and the points are
        // untouched.
        assertTrue(backend.offers.get("vedio").isEmpty());
        assertEquals(500, sara.point);

        // With publish off, the offer is held for review instead of published, yet its 20
        // remaining points are still taken: 500 − 20 = 480.
        backend.settings.put("publish", false);
        publish(form, "10", "20", "300");
        idleUntil(() -> dialog() != null);
        assertEquals("Under revuew", dialog());
        assertEquals(480, sara.point);
    }
}
