package uk.org.synotra.util.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads characters from a {@link Reader} through a buffer, one position at a time
 */
public class BufferedCharReader
{

	private final Reader reader;
	private final char[] buffer = new char[1024];
	private int position;
	private int length;

	/**
	 * Nothing is read here, so fill() must run before the first getCurrent().
	 */
	public BufferedCharReader( Reader reader )
	{
		this.reader = reader;
	}

	/**
	 * Read more input once every buffered character has been passed
	 *
	 * @throws IOException On I\O error
	 */
	public void fill()
		throws IOException
	{
		// length starts at 0, so the first call reads. At end of input read gives -1, which stops
		// the loop for good.
		while( position >= length && length > -1 )
		{
			// Carries the overshoot into the next block: position 1030 after a full 1024-char
			// block becomes 6. The loop runs again if that block is shorter still.
			position -= length;
			length = reader.read( buffer );
		}
	}

	/**
	 * @return The number of characters buffered from the current one on; 0 once the input has ended
	 */
	public int getAvailable()
	{
		return length > position ? length - position : 0;
	}

	public char getCurrent()
	{
		// Valid only while getAvailable() is above zero. Otherwise this returns whatever the
		// buffer last held.
		return buffer[position];
	}

	/**
	 * Move past characters, reading more input as needed
	 *
	 * @param count Number of characters to move
	 * @throws IOException On I\O error
	 */
	public void moveForward( int count )
		throws IOException
	{
		position += count;
		fill();
	}

}
