package kenya.nio;

import java.io.PrintStream;

/**
 * This is the base interface for reading input from a stream.
 * It provides methods for reading tokens, numbers and characters,
 * and a method to set a stream for error messages.
 * The error stream receives messages about I/O errors that
 * occur while checking for the end of the stream.
 * To use this class use the static {@link KenyaNIO#get()} or
 * {@link KenyaNIO#get(InputStream)} methods.
 */
public interface IKenyaNIO {

	/**
	 * Gets a single character from the stream, skipping spaces.
	 * @return <b>char</b>.
	 * @throws RuntimeException if the end of the stream is reached
	 * or an IOException occurs.
	 */
	public char readChar();

	/**
	 * Gets a single integer.
	 * The next whitespace-separated token is parsed as a double and
	 * truncated to an int. Tokens that are not numbers are skipped.
	 * @return <b>int</b>.
	 * @throws RuntimeException if the end of the stream is reached
	 * or an IOException occurs.
	 */
	public int readInt();

	/**
	 * Gets a single double.
	 * The next whitespace-separated token is parsed as a double.
	 * Tokens that are not numbers are skipped.
	 * @return <b>double</b>.
	 * @throws RuntimeException if the end of the stream is reached
	 * or an IOException occurs.
	 */
	public double readDouble();
	
	/**
	 * Reads a String from the stream. This method simply returns the
	 * next whitespace-separated token read from the stream, therefore
	 * it can be used as a do it all method of input.
	 * @return <b>String</b>.
	 * @throws RuntimeException if the end of the stream is reached
	 * or an IOException occurs.
	 */
	public String readString(); 
	

	/**
	 * Reads a single character from the stream. 
	 * @return <b>char</b> from the stream
	 *
	 */
	public char read() ;
	
	
	/**
	 * Checks if we are at the end of the file.
	 * 
	 * @return true if we are, return false otherwise.
	 */
	public boolean isEOF() ;
	
	/**
	 * Tells whether the previous read operation failed.
	 * @return false in the current implementation.
	 */
	public boolean failedLastRead() ;
		
	/**
	 * set the printStream for errors. 
	 * defaults to null, and will be null until set! 
	 * That is error messages will be discarded.
	 * 
	 * @param ps PrintStream - where to send error messages.
	 * @see PrintStream
	 */
	public void setPrintStream(PrintStream ps); 
	
}
