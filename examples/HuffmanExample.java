/*
 * Compresses the file named by the first argument to FILE.huf, decodes that back to FILE.out and
 * prints all three sizes. The compressed stream is closed before the reader opens the same file.
 */
import compressor.huffman.HuffmanFileInputStream;
import compressor.huffman.HuffmanFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Comprimeert FILE naar FILE.huf, leest FILE.huf terug naar FILE.out en toont de drie groottes.
 */
public class HuffmanExample
{
	public static void main(final String[] args) throws Exception
	{
		// With no argument, args[0] throws ArrayIndexOutOfBoundsException before any file is
		// touched.
		final File file = new File(args[0]);
		final File compressed = new File(args[0] + ".huf");
		final File restored = new File(args[0] + ".out");
		
		final OutputStream out = new HuffmanFileOutputStream(compressed);
		out.write(Files.readAllBytes(file.toPath()));
		out.flush();
		out.close();
		
		try(InputStream in = new HuffmanFileInputStream(compressed); OutputStream copy = new FileOutputStream(restored))
		{
			// transferTo copies decoded bytes until read returns -1.
			in.transferTo(copy);
		}
		
		System.out.println(file + ": " + file.length() + " bytes");
		System.out.println(compressed + ": " + compressed.length() + " bytes");
		System.out.println(restored + ": " + restored.length() + " bytes");
	}
}
