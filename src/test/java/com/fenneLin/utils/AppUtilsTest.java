/*
 * Pins down two helpers of AppUtils: parseQuery, which turns an encoded query into a Bundle of
 * decoded strings, and isToday, which tells whether a time in milliseconds falls in the current
 * local calendar day.
 */
package com.fenneLin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;


import java.util.Calendar;

import org.junit.Test;
import com.zenbelix.guess.AppTest;

public class AppUtilsTest extends AppTest {
    @Test
    public void parseQueryDecodesTheRedirectOfTheRelationBindPage() {
        // AlibcOauthActivity reads code, relationId and specialId from the redirect's encoded query
        Uri redirect = Uri.parse("http://api-server.example/authorize/result?code=0&relationId=2000012345&specialId=3000%2B12&nick=%E4%BD%A0+%E5%A5%BD&flag&=x");
        Bundle params = AppUtils.parseQuery(redirect.getEncodedQuery());
        assertEquals("0", params.getString("code"));
        assertEquals("2000012345", params.getString("relationId"));
        // %2B decodes to a literal plus, while the raw + in nick turns into a space, as form
        // decoding does.
        assertEquals("3000+12", params.getString("specialId"));
        assertEquals("你 好", params.getString("nick"));
        // Six pairs go in; flag, with no =, and =x, with an empty key, are dropped, which leaves
        // four.
        assertFalse(params.containsKey("flag"));
        assertEquals(4, params.size());

        // Uri.getEncodedQuery returns null when there is no query, so parseQuery must accept null
        // and give an empty Bundle.
        assertTrue(AppUtils.parseQuery(Uri.parse("http://api-server.example/authorize/result").getEncodedQuery()).isEmpty());
        // A key that never appeared reads as null, even beside a pair with an empty value.
        assertNull(AppUtils.parseQuery("code=").getString("relationId"));
    }

    @Test
    public void isTodayHoldsFromMidnightToMidnightOnly() {
        // MainActivity's once-a-day update prompt and GuessFragment's daily flags rest on it
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        // Adding a calendar day rather than 86400000 ms keeps next on the following midnight
        // across a daylight-saving change, so today is the range [start, next).
        long next = midnight.getTimeInMillis();

        assertTrue(AppUtils.isToday(System.currentTimeMillis()));
        assertTrue(AppUtils.isToday(start));
        assertTrue(AppUtils.isToday(next - 1));
        // One millisecond on either side of the range already belongs to another day.
        assertFalse(AppUtils.isToday(start - 1));
        assertFalse(AppUtils.isToday(next));
        // the same day of the year, a year ago, and "never" (the stored default 0)
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // The same day of the year, one year earlier, must fail, so the check compares the year as
        // well.
        assertFalse(AppUtils.isToday(lastYear.getTimeInMillis()));
        assertFalse(AppUtils.isToday(0L));
    }
}
