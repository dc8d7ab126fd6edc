package uk.org.synotra.util.string;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import net.jcip.annotations.NotThreadSafe;

/**
 * This class performs the same as {@link java.util.StringTokenizer} except that it is
 * not bound to being a synchronised class. It handles things very simply,
 * as it parses the String on instantiation, and returns the appropriate
 * token on invocation.
 *
 * This means that there is initial processing before any tokens are returned.
 * Therefore this should only be used if the Tokenizer is applied multiple
 * times to the same string, otherwise there's just no point over
 * StringTokenizer.
 */
@NotThreadSafe
public class Tokenizer
{

   /**
    * Default delimiter
    */
   public final static String DELIMITERS = " \t\n\r\f";
   private String string;
   private String delimiters;
   private boolean returnDelimiters;
   /**
    * tokens holds indexes into positions, one per token; positions holds the start offset of each
    * piece.
    */
   private List<Integer> tokens = new ArrayList<Integer>();
   private List<Integer> positions = new ArrayList<Integer>();
   private int pos;

   public Tokenizer( String aString )
   {
      this( aString, DELIMITERS, false );
   }

   public Tokenizer( String aString, String aDelimiter )
   {
      this( aString, aDelimiter, false );
   }

   public Tokenizer( String aString, boolean retDelims )
   {
      this( aString, DELIMITERS, retDelims );
   }

   public Tokenizer( String aString, String aDelimiter, boolean retDelims )
   {
      tokenize( aString, aDelimiter, retDelims );
   }

   /**
    * Returns the string parsed
    * @return the string parsed
    */
   public String getString()
   {
      return string;
   }

   /**
    * The current delimiters
    * @return the current delimiters
    */
   public String getDelimiters()
   {
      return delimiters;
   }

   /**
    * If delimiters are returned
    * @return If delimiters are returned
    */
   public boolean isReturnDelimiters()
   {
      return returnDelimiters;
   }

   /**
    * Returns the number of tokens in the string.
    * @return Returns the number of tokens in the string.
    */
   public int countTokens()
   {
      return tokens.size();
   }

   /**
    * Tokenize the string, using current delimiters and return delimiters
    * @param aString The string to tokenize
    */
   public void tokenize( String aString )
   {
      tokenize( aString, getDelimiters(), isReturnDelimiters() );
   }

   /**
    * Tokenize the string, using a custom delimiter, and current return
    * delimiters
    * @param aString The string to tokenize
    * @param aDelimiter The delimiter to use
    */
   public void tokenize( String aString, String aDelimiter )
   {
      tokenize( aString, aDelimiter, isReturnDelimiters() );
   }

   /**
    * Tokenize the string, using the custom delimiters, and custom return
    * delimiters setting
    * @param aString The string to tokenize
    * @param aDelimiter The delimiter to use
    * @param retDelims If delimiters are returned
    */
   public void tokenize( String aString, String aDelimiter, boolean retDelims )
   {
      string = aString;
      delimiters = aDelimiter;
      returnDelimiters = retDelims;

      // Reset
      reset();
      tokens.clear();
      positions.clear();

      // Scan the string as much as possible
      int start = 0;
      int next = 0;
      // Runs until scanToken() finds no more delimiters; the last piece then goes to the end of
      // the string.
      while( next > -1 ) {
         // Record where this segment starts
         positions.add( start );

         // Only add as a token if the segment doesn't start with a delimiter
         if( start < string.length() && delimiters.indexOf( string.substring( start, start + 1 ) ) == -1 ) {
            // A piece is a token only if it starts with a non-delimiter; an empty piece between
            // two delimiters is not a token.
            tokens.add( positions.size() - 1 );
         }

         next = ParserUtils.scanToken( string, delimiters, start );
         if( next > -1 ) {

            // Store this token, to ensure this is the start of the token
            if( next > start ) {
               // A delimiter right at start adds no new position, so the delimiter char's position
               // is start itself.
               positions.add( next );
            }

            // If returning
            if( returnDelimiters ) {
               // Add the token
               tokens.add( positions.size() - 1 );
            }

            // Each delimiter is one char, so the next piece starts just after it; "a,,b" with ","
            // gives "a" and "b".
            start = next + 1;
         }

      }
   }

   /**
    * Reset the tokenizer to start at the beginning
    */
   public void reset()
   {
      pos = 0;
   }

   public boolean hasMoreTokens()
   {
      return pos < tokens.size();
   }

   /**
    * Returns the next token.
    *
    * @return  the next token from this string tokenizer.
    * @exception  NoSuchElementException  if there are no more tokens in this
    *               tokenizer's string.
    */
   public String nextToken()
 {
      int sz = tokens.size();
      // Throws rather than wrapping, and reset() starts the tokens over without parsing again.
      if( pos == sz ) {
         throw new NoSuchElementException( "no more tokens" );
      }

      // Extract the token
      int idx = tokens.get( pos++ );
      String token = null;

      // If the last token then take into account it's to the end of the string
      if( (idx + 1) == positions.size() ) {
         // The last position has no next entry, so that piece runs to the end of the string.
         token = string.substring( positions.get( idx ) );
      }
      else {
         // The piece ends where the next position starts, so a word token stops before the
         // delimiter after it.
         token = string.substring( positions.get( idx ), positions.get( idx + 1 ) );
      }

      return token;
   }

   /**
    * An iterator to iterate over the sub strings.
    * @return An iterator of the sub strings
    */
   public Iterator<String> iterator()
   {
      return new Iterator<String>()
      {

         @Override
         public boolean hasNext()
         {
            return hasMoreTokens();
         }

         @Override
         public String next()
         {
            return nextToken();
         }

         @Override
         public void remove()
         {
            throw new UnsupportedOperationException( "Method remove() not supported" );
         }
      };
   }

   /**
    * An enumeration of the sub strings
    * @return An enumeration of the sub strings
    */
   public Enumeration<String> enumerator()
   {
      return new Enumeration<String>()
      {

         @Override
         public boolean hasMoreElements()
         {
            return hasMoreTokens();
         }

         @Override
         public String nextElement()
         {
            return nextToken();
         }
      };
   }
  
}
