package compressor;

import java.io.InputStream;

/**
 * Deze klasse is de basis van de streams die gecomprimeerde bestanden uitlezen en bevat de signaturen
 * waarmee zulke bestanden beginnen.
 *
 */
public abstract class CompressedFileInputStream extends InputStream
{
	/**
	 * De bytes waarmee een Huffman-gecodeerd bestand begint.
	 */
	public static final byte[] SIGNATURE_HUFFMAN = {'H', 'U', 'F', 'F'};
}
