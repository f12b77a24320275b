package kenya.nio;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PushbackReader;
import java.io.StreamTokenizer;

/**
 * <p>Reads input from a stream.</p>
 * <p>You can get a single shared instance reading from the standard
 * input by using the {@link #get()} method.
 * <p>To get an interface to a specific input stream use the 
 * {@link #get(InputStream)} method.
 * <ul>
 * <li> <b>int</b> - the next token parsed as a double and truncated.
 * <li> <b>char</b> - the next character that is not a space.
 * <li> <b>double</b> - the next token parsed as a double.
 * <li> <b>string</b> - the next whitespace-separated token.
 * </ul>
 * <p>When an IOException occurs or the end of the stream is reached
 * while reading, a RuntimeException is thrown.
 * 
 * @see kenya.nio.IKenyaNIO
 */
public class KenyaNIO implements IKenyaNIO {

	private PushbackReader isr ;

	/**
	 * True after readChar, whose syntax skips only the space; false under the word syntax of the
	 * other reads, which skips every character up to and including the space.
	 */
	private boolean spacesOnly = false;
	
	private StreamTokenizer tokenizer ;
	
	private static KenyaNIO _single;

	/**
	 * 
	 * @return {@link kenya.nio.IKenyaNIO} A single default instance
	 * which uses the System.in stream .
	 */
	public static IKenyaNIO get() {
		if(_single == null) {
			_single = new KenyaNIO(System.in);
		}
		return _single ;
	}
	
	/**
	 * 
	 * @param is <b>InputStream</b> reads from the stream passed as in
	 * @return {@link IKenyaNIO} A new instance which refers to the passed
	 * parameter. 
	 */
	public static IKenyaNIO get(InputStream is) {
		return new KenyaNIO(is) ;
	}
	
	private PrintStream out = null;
	
	private KenyaNIO(InputStream is) {
		isr = new PushbackReader(new InputStreamReader(is)) ;
		
		tokenizer = new StreamTokenizer(isr) ; 
		
		tokenizer.resetSyntax();
		tokenizer.whitespaceChars(0,' ');
		// Every run of characters from '!' to 'ÿ' becomes one word token, so numbers arrive as
		// text in sval and are parsed here, not by the tokenizer.
		tokenizer.wordChars('!','ÿ');
		
	}

	public boolean isEOF() {
		try {
			// The characters that the syntax in force skips are skipped here, and the first other
			// one is put back, so the next read splits it under its own syntax.
			int c = isr.read();
			while(c == ' ' || (!spacesOnly && c >= 0 && c < ' ')) {
				c = isr.read();
			}
			if(c < 0) {
				return true ; 
			}
			else {
				isr.unread(c);
				return false;
			}
		} catch (IOException e) {
			if(out != null) {
				out.println(e.toString());
			}
		}
		// An I/O error is reported as not at end.
		return false;
	}


	public int readInt() {

		try {
			// The syntax is reset on every read because readChar leaves only the space as
			// whitespace.
			tokenizer.resetSyntax();
			tokenizer.whitespaceChars(0,' ');
			tokenizer.wordChars('!','ÿ');
			spacesOnly = false;
			
			if (tokenizer.nextToken() == StreamTokenizer.TT_EOF) {
				throw new IOException("End Of File found.");
			}
			// This truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2.
			return (int) Double.parseDouble(tokenizer.sval);
		} catch (NumberFormatException nfe) {
			// The rejected token is already consumed, so the retry reads the next one.
			return readInt();
		} catch (IOException e) {
			throw new RuntimeException(e) ; 
		}
	}

	
	public double readDouble() {
		tokenizer.resetSyntax();
		tokenizer.whitespaceChars(0,' ');
		tokenizer.wordChars('!','ÿ');
		spacesOnly = false;
		try {
			if (tokenizer.nextToken() == StreamTokenizer.TT_EOF) {
				throw new IOException("End Of File found.");
			}
			return Double.parseDouble(tokenizer.sval);
			
		} catch (NumberFormatException nfe) {
			return readDouble();
		} catch (IOException e) {
			throw new RuntimeException(e) ; 
		}
	}

	public String readString() {
		tokenizer.resetSyntax();
		tokenizer.whitespaceChars(0,' ');
		tokenizer.wordChars('!','ÿ');
		spacesOnly = false;
		try {
			if (tokenizer.nextToken() == StreamTokenizer.TT_EOF) {
				throw new IOException("End Of File found.");
			}
			return tokenizer.sval;
		} catch (IOException e) {
			throw new RuntimeException(e) ; 
		}
	}


	public char readChar() {
		tokenizer.resetSyntax();
		// Only the space is skipped, so tabs and newlines come back as characters.
		tokenizer.whitespaceChars(' ',' ') ; 
		spacesOnly = true;
		try {
			if (tokenizer.nextToken() == StreamTokenizer.TT_EOF) {
				throw new IOException("End Of File found.");
			}
			return (char) tokenizer.ttype;

		} catch (IOException e) {
			throw new RuntimeException(e) ; 
		}
	}


	public char read() {
		char c = ' ';
		try {
			int r = isr.read() ;
			if (r < 0) {
				throw new IOException("End Of File found.");
			}
			c = (char) r ;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return c ;
	}


	public boolean failedLastRead() {
		return false;
	}


	public void setPrintStream(PrintStream out) {
		this.out =  out ;
	}
	
}
