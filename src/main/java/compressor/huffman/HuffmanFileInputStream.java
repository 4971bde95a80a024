/*
 * Streams decoded characters from a file made of the Huffman signature followed by the layout that
 * Huffman.encode produces. Each constructor opens the file and calls readHeader. readHeader checks
 * the signature, stores the number of characters still to deliver in available, fills the code
 * table and keeps the leftover header bits in buffer. read decodes one character per call by
 * refilling buffer from the file and matching code prefixes; the array reads and skip loop over
 * read. After close, read returns -1.
 */
package compressor.huffman;

import compressor.CompressedFileInputStream;
import compressor.InputException;
import compressor.Utilities;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Deze klasse staat het uitlezen van Huffman-gecodeerde bestanden toe.
 *
 */
public class HuffmanFileInputStream extends CompressedFileInputStream
{
	private final InputStream inputStream;
	
	/**
	 * Counts the characters not yet decoded. It starts at the header's count and drops by one per
	 * read, so it, and not the file length, decides where the stream ends.
	 */
	private int available;
	
	private final Map<Character, String> encoding;
	private int longestCodeLength;
	
	/**
	 * Holds pending bits as '0' and '1' characters. It is null until readHeader runs, so every
	 * constructor calls readHeader before the stream is used.
	 */
	private String buffer;
	
	public HuffmanFileInputStream(final File file) throws IOException, InputException
	{
		this.available = 0;
		
		this.encoding = new HashMap<Character, String>();
		this.longestCodeLength = 0;
		
		this.inputStream = new FileInputStream(file);
		this.readHeader();
		
	}
	
	public HuffmanFileInputStream(final FileDescriptor fdObj) throws IOException, InputException
	{
		this.available = 0;
		
		this.encoding = new HashMap<Character, String>();
		this.longestCodeLength = 0;
		
		this.inputStream = new FileInputStream(fdObj);
		this.readHeader();
	}
	
	public HuffmanFileInputStream(final String name) throws IOException, InputException
	{
		this.available = 0;
		
		this.encoding = new HashMap<Character, String>();
		this.longestCodeLength = 0;
		
		this.inputStream = new FileInputStream(name);
		this.readHeader();
	}
	
	/**
	 * Geeft het aantal tekens terug dat nog uit de stream gelezen kan worden.
	 */
	@Override
	public final int available() throws IOException
	{
		return this.available;
	}
	
	/**
	 * Sluit de stream.
	 */
	@Override
	public final void close() throws IOException
	{
		this.inputStream.close();
		
		// With available at 0, read returns -1 before touching the cleared table or buffer.
		this.available = 0;
		
		this.encoding.clear();
		this.longestCodeLength = -1;
		
		this.buffer = "";
	}
	
	@Override
	public final synchronized void mark(final int readlimit)
	{
		//Negeer oproepen naar deze methode
	}
	
	/**
	 * mark() en reset() worden niet ondersteund.
	 */
	@Override
	public final boolean markSupported()
	{
		return false;
	}
	
	/**
	 * Lees een teken uit de stream.
	 */
	@Override
	public final int read() throws IOException
	{
		if(this.available() == 0)
		{
			return -1;
		}
		
		// Pulls single bytes until the longest code fits or the file reports no more bytes, so the
		// final codes, followed only by padding, can still match.
		while(this.buffer.length() < this.longestCodeLength && this.inputStream.available() > 0)
		{
			final byte[] bufferBytes = new byte[1];
			this.inputStream.read(bufferBytes);
			this.buffer += Utilities.toBinaryString(bufferBytes[0]);
		}
		
		// Returns the first code in map order that prefixes the pending bits, as a char value from
		// 0 to 65535. If nothing matches, error 4 is thrown with the pending bits.
		for(final char character : this.encoding.keySet())
		{
			final String code = this.encoding.get(character);
			if(this.buffer.length() >= code.length() && this.buffer.startsWith(code))
			{
				this.buffer = this.buffer.substring(code.length());
				this.available--;
				return character;
			}
		}
		
		throw (new IOException(Utilities.getConfigurableMessage(4, new String[]{"Huffman", this.buffer})));
	}
	
	/**
	 * Voegt read() samen om een array van bytes te lezen.
	 */
	@Override
	public final int read(final byte[] b, final int off, final int len) throws IOException
	{
		if(b == null)
		{
			throw (new NullPointerException());
		}
		else if(off < 0 || len < 0 || (off + len) > b.length)
		{
			throw (new IndexOutOfBoundsException());
		}
		else if(len == 0)
		{
			return 0;
		}
		else if(this.available() == 0)
		{
			return -1;
		}
		
		int actuallyRead = 0;
		for(int i = 0; i < len; i++)
		{
			if(this.available() == 0)
			{
				break;
			}
			
			// The cast keeps only the low 8 bits of each decoded character, e.g. 0x0141 is stored
			// as 0x41.
			b[off + i] = (byte)this.read();
			actuallyRead++;
		}
		
		return actuallyRead;
	}

	/**
	 * Voegt read() samen om een array van bytes te lezen.
	 */
	@Override
	public final int read(final byte[] b) throws IOException
	{
		return this.read(b, 0, b.length);
	}
	
	/**
	 * mark() en reset() worden niet ondersteund.
	 */
	@Override
	public final synchronized void reset() throws IOException
	{
		//Negeer oproepen naar deze methode
	}
	
	/**
	 * Overspring karakters in de stream.
	 */
	@Override
	public final long skip(final long n) throws IOException
	{
		// Each skipped character is fully decoded through read, and the count stops early at the
		// end of the stream.
		int skipped = 0;
		
		for(long i = 0; i < n; i++)
		{
			if(this.available() > 0)
			{
				this.read();
				skipped++;
			}
			else
			{
				break;
			}
		}
		
		return skipped;
	}
	
	private void readHeader() throws IOException, InputException
	{
		// The signature bytes come first and are compared one by one. A mismatch closes the file
		// and throws error 3 with the format name, the bytes read and the expected bytes.
		byte[] buffer = new byte[CompressedFileInputStream.SIGNATURE_HUFFMAN.length];
		this.inputStream.read(buffer);
		
		for(int i = 0; i < buffer.length; i++)
		{
			if(buffer[i] != CompressedFileInputStream.SIGNATURE_HUFFMAN[i])
			{
				this.inputStream.close();
				throw new InputException(Utilities.getConfigurableMessage(3, new String[]{"Huffman", new String(buffer), new String(CompressedFileInputStream.SIGNATURE_HUFFMAN)}), null);
			}
		}
		
		// readFully throws EOFException when the header is cut short, instead of returning partial
		// data.
		final DataInputStream header = new DataInputStream(this.inputStream);
		buffer = new byte[4];
		header.readFully(buffer);
		// Four bytes, most significant first, give the number of characters that the body decodes
		// to.
		this.available = Utilities.getInt(buffer);
		
		buffer = new byte[2];
		header.readFully(buffer);
		final short characters = Utilities.getShort(buffer);
		
		this.longestCodeLength = 0;
		
		String tmp = "";
		buffer = new byte[1];
		// Each entry follows the layout of Huffman.encode: a 16-bit character, an 8-bit code
		// length, then the code, each read by adding bytes to tmp until it is long enough.
		for(int i = 0; i < characters; i++)
		{
			while(tmp.length() < 16)
			{
				header.readFully(buffer);
				tmp += Utilities.toBinaryString(buffer[0]);
			}
			
			final char character = Utilities.parseChar(tmp.substring(0, 16));
			tmp = tmp.substring(16);
			
			while(tmp.length() < 8)
			{
				header.readFully(buffer);
				tmp += Utilities.toBinaryString(buffer[0]);
			}
			
			final byte codeLength = Utilities.parseByte(tmp.substring(0, 8));
			tmp = tmp.substring(8);
			
			while(tmp.length() < codeLength)
			{
				header.readFully(buffer);
				tmp += Utilities.toBinaryString(buffer[0]);
			}
			
			final String code = tmp.substring(0, codeLength);
			tmp = tmp.substring(codeLength);
			
			if(codeLength > this.longestCodeLength)
			{
				this.longestCodeLength = codeLength;
			}
			
			this.encoding.put(character, code);
		}
		
		// The header does not end on a byte boundary, so its leftover bits are the start of the
		// body and must be kept for read.
		this.buffer = tmp;
	}
}
