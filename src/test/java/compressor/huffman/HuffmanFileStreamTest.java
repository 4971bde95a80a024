/*
 * Round-trips bytes through HuffmanFileOutputStream and HuffmanFileInputStream, checking the
 * results of read, available and skip along the way. It also checks that a file without the
 * Huffman signature is refused as soon as the input stream is opened.
 */
package compressor.huffman;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import compressor.InputException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HuffmanFileStreamTest
{
	@Test
	public void bytesKomenOngewijzigdTerug(@TempDir final Path directory) throws IOException, InputException
	{
		// Nine bytes with repeats, a zero and bytes above 0x7F, which are negative as Java bytes.
		final byte[] data = {'a', (byte)0x80, (byte)0xFF, 'a', 0, 'b', (byte)0x80, 'a', 'a'};
		final File file = directory.resolve("data.huf").toFile();
		
		final HuffmanFileOutputStream out = new HuffmanFileOutputStream(file);
		//Elke flush() vervangt het bestand door een volledig; close() schrijft de rest weg.
		out.write(data, 0, 2);
		out.flush();
		out.write(data[2]);
		out.flush();
		out.write(data, 3, data.length - 3);
		out.close();
		
		final HuffmanFileInputStream in = new HuffmanFileInputStream(file);
		final byte[] read = new byte[data.length];
		// available counts the decoded bytes still to come, not the bytes in the file, so all 9
		// here.
		assertEquals(data.length, in.available());
		assertEquals(2, in.read(read, 0, 2));
		read[2] = (byte)in.read();
		// After 2 + 1 bytes, 9 - 3 = 6 remain.
		assertEquals(data.length - 3, in.available());
		assertEquals(data.length - 3, in.read(read, 3, data.length - 3));
		assertEquals(0, in.available());
		// At the end of the data, reading into an array returns -1, not 0.
		assertEquals(-1, in.read(new byte[1]));
		in.close();
		
		assertArrayEquals(data, read);
		
		//skip() stopt aan het einde van de gegevens, ook bij een zeer grote n.
		final HuffmanFileInputStream skipping = new HuffmanFileInputStream(file);
		// The preemptive timeout fails the test after ten seconds if skip keeps looping toward
		// Long.MAX_VALUE.
		final long skipped = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> skipping.skip(Long.MAX_VALUE));
		assertEquals(data.length, skipped);
		assertEquals(-1, skipping.read());
		skipping.close();
	}
	
	@Test
	public void eenGewoonBestandGeeftFout3(@TempDir final Path directory) throws IOException
	{
		final File file = directory.resolve("gewoon.txt").toFile();
		Files.writeString(file.toPath(), "geen Huffman");
		
		final InputException e = assertThrows(InputException.class, () -> new HuffmanFileInputStream(file));
		// The message quotes the first four bytes read, 'geen', against SIGNATURE_HUFFMAN.
		assertEquals("Dit is geen Huffman-bestand: gelezen signatuur 'geen', verwacht 'HUFF'.", e.getMessage());
	}
}
