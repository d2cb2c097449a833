/*
 * Pins two checksum routines to hand-worked values: ChecksumCodeGenerator's one-character check
 * over a code string, and ModuloCodeGenerator's three-digit code computed from a fourteen-digit
 * string.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The check character of a ticket's dynamic code and the request check code, against values worked out by hand. */
public class CheckCodeTest {

    @Test
    public void dynamicCodeCheckCharacter() {
        // "C" + performance_no P0001 + ticket_id T000123 + seed 15103045: weighted sum 384, 384 mod 36 = 24 -> 'O'
        assertEquals("O", ChecksumCodeGenerator.computeCheckCode("C" + "P0001" + "T000123" + "15103045"));
        // letters count the same in either case, anything else counts 0: 2*12 + 6*1 = 30 -> 'U'; 2*1 = 2 -> "2"
        assertEquals("U", ChecksumCodeGenerator.computeCheckCode("c1"));
        assertEquals("2", ChecksumCodeGenerator.computeCheckCode("1-"));
    }

    @Test
    public void requestCheckCode() {
        // 202401020304: products 4,18,24,2,8,3,4 (zeros skipped), running product mod 1000 = 776
        assertEquals("776", new ModuloCodeGenerator().computeCode("20240102030405").getCode());
        // only 2*2 is non-zero: 4, padded to three digits
        assertEquals("004", new ModuloCodeGenerator().computeCode("20000000000000").getCode());
    }
}
