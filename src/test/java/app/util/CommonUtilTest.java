/*
 * Checks that getExtension keeps only the part from the last dot on, and gives an empty string
 * when the name has no dot.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A file name's extension. */
public class CommonUtilTest {

    @Test
    public void extensionOfANameWithoutADotIsEmpty() {
        assertEquals(".gz", CommonUtil.getExtension("a.tar.gz"));
        assertEquals("", CommonUtil.getExtension("README"));
    }
}
