package compressor.huffman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import compressor.InputException;

import org.junit.jupiter.api.Test;

public class HuffmanTest
{
	@Test
	public void decodeGeeftDeGecodeerdeTekstTerug() throws InputException
	{
		//Ook een enkel herhaald teken (de lege code) en lege invoer (geen codes).
		for(final String text : new String[]{"abracadabra \u20ac", "aaaa", ""})
		{
			assertEquals(text, new String(Huffman.decode(Huffman.encode(text.toCharArray()))));
		}
	}
	
	@Test
	public void beschadigdeDataGeeftInputException()
	{
		final byte[] encoded = Huffman.encode("abracadabra".toCharArray());
		//Het aantal tekens wordt veel groter dan wat de bits toelaten.
		encoded[0] = 0x7F;
		
		final InputException e = assertThrows(InputException.class, () -> Huffman.decode(encoded));
		assertTrue(e.getMessage().startsWith("Geen enkele Huffman-code past op de resterende bits"), e.getMessage());
	}
}
