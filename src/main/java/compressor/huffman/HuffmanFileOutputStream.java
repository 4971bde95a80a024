package compressor.huffman;

import compressor.CompressedFileInputStream;
import compressor.CompressedFileOutputStream;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Deze klasse staat het wegschrijven van Huffman-gecodeerde bestanden toe.
 */
public class HuffmanFileOutputStream extends CompressedFileOutputStream
{
	private final FileOutputStream outputStream;
	
	private final List<Byte> buffer;
	
	//Aantal geschreven bytes dat de vorige flush() comprimeerde en aantal bytes dat hij in het bestand zette.
	private int flushedBytes;
	private int flushedFileBytes;
	
	public HuffmanFileOutputStream(final File file) throws FileNotFoundException
	{
		this.buffer = new ArrayList<Byte>();
		this.outputStream = new FileOutputStream(file);
	}
	
	public HuffmanFileOutputStream(final FileDescriptor fdObj)
	{
		this.buffer = new ArrayList<Byte>();
		this.outputStream = new FileOutputStream(fdObj);
	}
	
	public HuffmanFileOutputStream(final String name) throws FileNotFoundException
	{
		this.buffer = new ArrayList<Byte>();
		this.outputStream = new FileOutputStream(name);
	}
	
	public HuffmanFileOutputStream(final File file, final boolean append) throws FileNotFoundException
	{
		this.buffer = new ArrayList<Byte>();
		this.outputStream = new FileOutputStream(file, append);
	}
	
	public HuffmanFileOutputStream(final String name, final boolean append) throws FileNotFoundException
	{
		this.buffer = new ArrayList<Byte>();
		this.outputStream = new FileOutputStream(name, append);
	}
	
	@Override
	public final void close() throws IOException
	{
		//Schrijf eerst weg wat sinds de vorige flush() geschreven werd.
		if(this.buffer.size() > this.flushedBytes)
		{
			this.flush();
		}
		this.outputStream.close();
		
		this.buffer.clear();
	}
	
	@Override
	public final void flush() throws IOException
	{
		final char[] tmp = new char[this.buffer.size()];
		
		for(int i = 0; i < this.buffer.size(); i++)
		{
			tmp[i] = (char)this.buffer.get(i).byteValue();
		}
		
		//Het bestand bevat alle geschreven bytes: vervang wat de vorige flush() schreef.
		if(this.flushedFileBytes > 0)
		{
			final FileChannel channel = this.outputStream.getChannel();
			channel.truncate(channel.size() - this.flushedFileBytes);
		}
		
		final byte[] encoded = Huffman.encode(tmp);
		this.outputStream.write(CompressedFileInputStream.SIGNATURE_HUFFMAN);
		this.outputStream.write(encoded);
		this.outputStream.flush();
		
		this.flushedBytes = tmp.length;
		this.flushedFileBytes = CompressedFileInputStream.SIGNATURE_HUFFMAN.length + encoded.length;
	}
	
	@Override
	public final void write(final int b) throws IOException
	{
		this.buffer.add((byte)b);
	}
	
	/**
	 * Voegt write() samen om een array van bytes te schrijven.
	 */
	@Override
	public final void write(final byte[] b) throws IOException
	{
		for(final byte tmp : b)
		{
			this.buffer.add(tmp);
		}
	}
	
	/**
	 * Voegt write() samen om een array van bytes te schrijven.
	 */
	@Override
	public final void write(final byte[] b, final int off, final int len) throws IOException
	{
		if(b == null)
		{
			throw (new NullPointerException());
		}
		else if(off < 0 || len < 0 || (off + len) > b.length)
		{
			throw (new IndexOutOfBoundsException());
		}
		
		for(int i = 0; i < len; i++)
		{
			this.buffer.add(b[off + i]);
		}
	}
}
