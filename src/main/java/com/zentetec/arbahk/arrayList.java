/*
 * Holds three public instance arrays, so callers go through a new arrayList() to read them:
 * drawable ids for the offer rows and the profile rows, and dialling codes kept as text. No length
 * is checked here, so an icon array shorter than the title list it pairs with would fail when
 * indexed. The offer icons number 14 and the profile icons 8, which are the row counts the tests
 * expect.
 */
package com.zentetec.arbahk;

public class arrayList {

    // one icon per row of R.array.ArrayOffersTitle (rows 2 and 7 are ads)
    public int[] ArrayOffersImg = {R.drawable.ic_daily_bonus, R.drawable.ic_watch_vedio, R.drawable.ic_ads,
            R.drawable.ic_apps, R.drawable.ic_games, R.drawable.ic_vedios, R.drawable.ic_cpa, R.drawable.ic_ads,
            R.drawable.ic_referral, R.drawable.ic_add_ads, R.drawable.ic_top_members, R.drawable.ic_support,
            R.drawable.ic_records, R.drawable.ic_facebook};

    // one icon per row of R.array.listProfileTitle
    public int[] ArrayProfileIcon = {R.drawable.ic_home, R.drawable.ic_history, R.drawable.ic_orders,
            R.drawable.ic_about, R.drawable.ic_support, R.drawable.ic_privacy, R.drawable.ic_switch_home,
            R.drawable.ic_rate};

    // phone country codes
    public String[] keyTel = {"966", "971", "965", "974", "973", "968", "967", "964", "963", "962", "961", "970",
            "20", "249", "218", "216", "213", "212", "222", "90", "92", "91", "33", "44", "1"};
}
