/*
 * Checks that PageUtil.getHexColor turns the platform black resource into "#" plus six hex digits,
 * with no alpha digits.
 */
package com.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page helpers' values for a colour resource. */
@RunWith(RobolectricTestRunner.class)
public class PageUtilTest {

    @Test
    public void hexColorHasSixDigits() {
        assertEquals("#000000", PageUtil.getHexColor(RuntimeEnvironment.getApplication(), android.R.color.black));
    }
}
