// Stand-in for Google's consent SDK (not served by any registry): the user's choice on personalized ads.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
