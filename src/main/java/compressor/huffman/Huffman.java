/*
 * Compresses a char array into Huffman-coded bytes and restores it. encode counts how often each
 * character occurs and gets a code table from TreeNode. It then writes a header (input length,
 * table size, and each character with its code length and code) followed by the code of every
 * input character. Everything forms one continuous bit stream, padded with zeros to whole bytes.
 * decode reads the same layout back, checks the declared length against the remaining bits, and
 * matches codes by prefix.
 */
package compressor.huffman;

import compressor.InputException;
import compressor.Utilities;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Deze klasse verzorgt de codering en decodering van bytereeksen met het Huffman-algoritme.
 *
 */
public abstract class Huffman 
{
	private Huffman()
	{
		
	}
	
	public static final byte[] encode(final char[] buffer)
	{
		final Map<Character, Integer> occurrences = new HashMap<Character, Integer>();
		
		for(final char character : buffer)
		{
			if(occurrences.containsKey(character))
			{
				occurrences.put(character, occurrences.get(character) + 1);
			}
			else
			{
				occurrences.put(character, 1);
			}
		}
		
		//Zonder tekens is er geen boom en dus geen enkele code.
		final Map<Character, String> encoding = occurrences.isEmpty() ? new HashMap<Character, String>() : TreeNode.constructTree(occurrences).computeEncoding();
		
		//Bereken grootte van de header (32 bits bevatten het aantal tekens van het bestand en 16 bits het aantal gecodeerde tekens)...
		int headerSize = 0;
		headerSize += 32;
		headerSize += 16;
		// Each table entry takes 16 bits for the character, 8 bits for its code length, and then
		// the code itself.
		for(final Character key : encoding.keySet())
		{
			headerSize += 16;
			headerSize += 8;
			headerSize += encoding.get(key).length();
		}
		//... bereken de grootte van de body en maak de buffer aan.
		int bodySize = 0;
		for(final Character key : occurrences.keySet())
		{
			if(encoding.containsKey(key))
			{
				bodySize += occurrences.get(key) * encoding.get(key).length();
			}
		}
		// Example: two characters with one-bit codes and an input of 3 characters give 48 + 2 × 25
		// = 98 header bits plus 3 body bits, so ceil(101 / 8) = 13 bytes, which the writes below
		// fill exactly.
		final ByteBuffer fileBuffer = ByteBuffer.allocate((int)Math.ceil((headerSize + bodySize) / 8.0));
		
		//Voeg de header toe...
		fileBuffer.putInt(buffer.length);
		fileBuffer.putShort((short)encoding.size());
		
		String tmp = "";
		for(final Character key : encoding.keySet())
		{
			tmp += Utilities.toBinaryString(key);
			tmp += Utilities.toBinaryString((byte)encoding.get(key).length());
			tmp += encoding.get(key);
			
			// Whole bytes are moved out only while more than 8 bits are pending, so bits carry
			// over between entries and from the header into the body; after its first 48 bits, the
			// header is not byte-aligned.
			while(tmp.length() > 8)
			{
				fileBuffer.put(Utilities.parseByte(tmp.substring(0, 8)));
				tmp = tmp.substring(8);
			}
		}
		
		//... en tenslotte het lichaam.
		for(final char character : buffer)
		{
			tmp += encoding.get(character);
			
			while(tmp.length() > 8)
			{
				fileBuffer.put(Utilities.parseByte(tmp.substring(0, 8)));
				tmp = tmp.substring(8);
			}
		}
		
		// The last partial byte is padded with zeros on the right. decode stops after the declared
		// number of characters, so it never reads the padding as data.
		if(tmp.length() > 0)
		{
			while(tmp.length() < 8)
			{
				tmp += "0";
			}
			
			fileBuffer.put(Utilities.parseByte(tmp.substring(0, 8)));
			tmp = tmp.substring(8);
		}
		
		return fileBuffer.array();
	}
	
	public static final char[] decode(final byte[] buffer) throws InputException
	{
		ByteBuffer fileBuffer = ByteBuffer.allocate(buffer.length);
		
		for(final byte b : buffer)
		{
			fileBuffer.put(b);
		}
		
		fileBuffer.position(0);
		
		final int fileSize = fileBuffer.getInt();
		final int numberOfCharacters = fileBuffer.getShort();
		
		int maxCodeLength = 0;
		int minCodeLength = Integer.MAX_VALUE;
		final Map<Character, String> encoding = new HashMap<Character, String>();
		
		String tmp = "";
		for(int i = 0; i < numberOfCharacters; i++)
		{
			// Each field is read by adding a byte at a time to the pending bits until they hold
			// the field's width, mirroring the entry layout of encode.
			while(tmp.length() < 16)
			{
				tmp += Utilities.toBinaryString(fileBuffer.get());
			}
			
			final char character = Utilities.parseChar(tmp.substring(0, 16));
			tmp = tmp.substring(16);
			
			while(tmp.length() < 8)
			{
				tmp += Utilities.toBinaryString(fileBuffer.get());
			}
			
			final byte codeLength = Utilities.parseByte(tmp.substring(0, 8));
			tmp = tmp.substring(8);
			
			while(tmp.length() < codeLength)
			{
				tmp += Utilities.toBinaryString(fileBuffer.get());
			}
			
			final String code = tmp.substring(0, codeLength);
			tmp = tmp.substring(codeLength);
			
			if(codeLength > maxCodeLength)
			{
				maxCodeLength = codeLength;
			}
			
			if(codeLength < minCodeLength)
			{
				minCodeLength = codeLength;
			}
			
			encoding.put(character, code);
		}
		
		//Elk teken neemt minstens minCodeLength bits in; het aantal tekens kan dus niet groter zijn dan wat de resterende bits toelaten.
		final long availableBits = tmp.length() + 8L * fileBuffer.remaining();
		// Example: 10 characters with a shortest code of 2 bits need at least 20 bits, but 4
		// pending bits and one remaining byte give only 12, so the input is rejected before the
		// array is allocated. A shortest code of zero length skips this bound.
		if(fileSize < 0 || (fileSize > 0 && (encoding.isEmpty() || (minCodeLength > 0 && (long)fileSize * minCodeLength > availableBits))))
		{
			throw (new InputException(Utilities.getConfigurableMessage(4, new String[]{"Huffman", tmp}), null));
		}
		
		final char[] ret = new char[fileSize];
		
		for(int i = 0; i < fileSize; i++)
		{
			// Refills up to the longest code length but stops at the end of the data, so the last,
			// shorter codes can still match.
			while(tmp.length() < maxCodeLength && fileBuffer.position() < fileBuffer.limit())
			{
				tmp += Utilities.toBinaryString(fileBuffer.get());
			}
			
			boolean found = false;
			// The first code in map order that prefixes the pending bits wins, so the result is
			// unambiguous only when no code is a prefix of another. If nothing matches, error 4 is
			// thrown with the leftover bits.
			for(final Character character : encoding.keySet())
			{
				final String code = encoding.get(character);
				if(tmp.length() >= code.length() && tmp.startsWith(code))
				{
					ret[i] = character;
					tmp = tmp.substring(code.length());
					found = true;
					break;
				}
			}
			
			if(!found)
			{
				throw (new InputException(Utilities.getConfigurableMessage(4, new String[]{"Huffman", tmp}), null));
			}
		}
		
		return ret;
	}
}
