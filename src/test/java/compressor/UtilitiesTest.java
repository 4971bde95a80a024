/*
 * Checks the conversions in Utilities between numbers and bit strings or big-endian bytes, and the
 * exact text of its NumberFormatException messages.
 */
package compressor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class UtilitiesTest
{
	@Test
	public void zetBitsEnGetallenOm()
	{
		assertEquals("10000101", Utilities.toBinaryString((byte)0x85));
		// A char gives sixteen digits, since 'A' is 0x41.
		assertEquals("0000000001000001", Utilities.toBinaryString('A'));
		assertEquals((byte)0x85, Utilities.parseByte("10000101"));
		// Big-endian: the bytes 0, 0, 1, 2 give 1*256 + 2 = 258.
		assertEquals(258, Utilities.getInt(new byte[]{0, 0, 1, 2}));
		assertEquals((short)0xFF01, Utilities.getShort(new byte[]{(byte)0xFF, 1}));
	}
	
	@Test
	public void foutenNemenHunTekstUitErrorsProperties()
	{
		NumberFormatException e = assertThrows(NumberFormatException.class, () -> Utilities.parseByte("100000000"));
		assertEquals("Te veel bits voor het type byte: 9 bits gekregen, maximaal 8 toegelaten.", e.getMessage());
		
		// Positions count from zero, so the '2' in "1021" is at position 2.
		e = assertThrows(NumberFormatException.class, () -> Utilities.parseInt("1021"));
		assertEquals("Het teken '2' op positie 2 is geen bit (0 of 1).", e.getMessage());
	}
}
