package compressor;

import java.io.OutputStream;

/**
 * Deze klasse is de basis van de streams die gecomprimeerde bestanden wegschrijven.
 *
 */
public abstract class CompressedFileOutputStream extends OutputStream
{
}
