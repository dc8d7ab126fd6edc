/*
 * Splits text into sentences and words using regex fragments held as splitter objects, each tagged
 * SENTENCE or WORD. Adding a splitter rebuilds two alternation patterns, one per type.
 * normaliseSentence cuts text at sentence matches into Sentence objects, each carrying the padded
 * text, the start offsets of word matches from getMappings and an upper-case form from
 * normaliseString. The patterns exist only after a splitter has been added or the collection
 * constructor has run, so one of these must happen before any splitting. WordMapper separately
 * keeps a list of space positions in step with find-and-replace edits.
 */
package uk.org.synotra.util.string;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class SentenceUtils
{

    // Splitting patterns
    // Matching must be whole i.e. "\\s* ( PATTERN ) \\s*" and ignored prior
    // and post.
    // This is because we use positions in character sequences to used stored mappings
    private static final String PATTERN_START = "\\s*(";
    /**
     * Each match is wrapped as \s*( ... )\s*, so it takes in the whitespace on both sides of the
     * separator, and the next piece starts right after the match.
     */
    private static final String PATTERN_END = ")\\s*";
    private Pattern sentencePattern;
    private Pattern wordPattern;
    /**
     * Insertion order is kept, so the alternatives appear in the patterns in the order the
     * splitters were added. That order decides which alternative is tried first at a given
     * position.
     */
    private final Set<AbstractSplitter> splitters = new LinkedHashSet<>();

    public SentenceUtils()
    {
    }

    public SentenceUtils( final Collection<AbstractSplitter> splitters )
    {
        this();

        for( AbstractSplitter splitter : splitters ) {
            // The rebuild is deferred so that both patterns are compiled once, after all splitters
            // are in.
            addSplitter( splitter, false );
        }
        configurePatterns();
    }

    public boolean addWordSplitter( final String pattern )
    {
        return addSplitter( new WordSplitter( pattern ) );
    }

    public boolean addSentenceSplitter( final String pattern )
    {
        return addSplitter( new SentenceSplitter( pattern ) );
    }

    public boolean addSplitter( final AbstractSplitter splitter )
    {
        return addSplitter( splitter, true );
    }

    private boolean addSplitter( final AbstractSplitter splitter, boolean rebuild )
    {
        boolean added = false;
        synchronized( splitters ) {
            // No splitter class overrides equals, so only the same instance is rejected as a
            // duplicate. Two splitters with the same pattern are both kept.
            added = splitters.add( splitter );
        }

        if( added && rebuild ) {
            configurePatterns();
        }

        return added;
    }

    private void configurePatterns()
    {
        StringBuilder sentenceSB = new StringBuilder( PATTERN_START );
        StringBuilder wordSB = new StringBuilder( PATTERN_START );

        synchronized( splitters ) {
            for( AbstractSplitter splitter : splitters ) {
                switch( splitter.getType() ) {
                    case SENTENCE:
                        // With word splitters "," and "-" the word pattern becomes \s*(,|-)\s*.
                        // The '|' added after each fragment leaves a trailing one that is removed
                        // below.
                        sentenceSB.append( splitter.getSplitterPattern() ).append( '|' );
                        break;

                    case WORD:
                        wordSB.append( splitter.getSplitterPattern() ).append( '|' );
                        break;

                    default:
                        throw new IllegalStateException( "Invalid splitter type" );
                }
            }
        }

        // Strip last | ...
        if( sentenceSB.length() > PATTERN_START.length() ) {
            // The trim runs only when a fragment was appended. With no splitter of a type, the
            // pattern is \s*()\s*, which matches the empty string.
            sentenceSB.setLength( sentenceSB.length() - 1 );
        }
        if( wordSB.length() > PATTERN_START.length() ) {
            wordSB.setLength( wordSB.length() - 1 );
        }

        // Add end
        sentenceSB.append( PATTERN_END );
        wordSB.append( PATTERN_END );

        sentencePattern = Pattern.compile( sentenceSB.toString() );
        wordPattern = Pattern.compile( wordSB.toString() );
    }

    public enum Type
    {

        WORD,
        SENTENCE
    }

    public static abstract class AbstractSplitter
    {

        private String splitterPattern;

        public AbstractSplitter( String pattern )
        {
            splitterPattern = pattern;
        }

        public abstract Type getType();

        public final String getSplitterPattern()
        {
            return splitterPattern;
        }

        @Override
        public final String toString()
        {
            return String.format( "%s[%s]", getType(), getSplitterPattern() );
        }
    }

    /**
     * WordSplitter and SentenceSplitter are inner classes, so they must be created through an
     * instance, as in utils.new WordSplitter(","). addWordSplitter and addSentenceSplitter do this
     * for the caller.
     */
    public class WordSplitter extends AbstractSplitter
    {

        public WordSplitter( final String pattern )
        {
            super( pattern );
        }

        @Override
        public Type getType()
        {
            return Type.WORD;
        }
    }

    public class SentenceSplitter extends AbstractSplitter
    {

        public SentenceSplitter( final String pattern )
        {
            super( pattern );
        }

        @Override
        public Type getType()
        {
            return Type.SENTENCE;
        }
    }

    public Sentence createSentence( String sentence )
    {
        // Adds one space on each side only where one is missing, so "hello" becomes " hello " and
        // word offsets are taken on the padded text.
        if( !sentence.startsWith( " " ) ) {
            sentence = " " + sentence;
        }

        if( !sentence.endsWith( " " ) ) {
            sentence = sentence + " ";
        }

        return new Sentence( sentence, getMappings( sentence ), normaliseString( sentence ) );
    }

    public Sentence[] normaliseSentence( final String original )
    {
        Matcher matcher = sentencePattern.matcher( original );

        List<Sentence> sentences = new LinkedList<>();

        int beginIndex = 0;
        while( matcher.find() ) {
            int endIndex = matcher.start();
            String sentence = original.substring( beginIndex, endIndex );
            // Chunks that are only whitespace, such as the gap between two consecutive
            // terminators, are skipped.
            if( StringUtils.isStringNotEmpty( sentence.trim() ) ) {
                sentences.add( createSentence( sentence ) );
            }
            // Moves past the whole match, including the whitespace it took in. With sentence
            // splitter \. on "Hi there. Bye.", the first match is ". ", so the chunks are "Hi
            // there" and "Bye", and the empty tail is dropped.
            beginIndex = endIndex + matcher.group().length();
        }

        if( beginIndex <= original.length() ) {
            // The tail after the last match is trimmed and then padded with exactly one space on
            // each side. createSentence, by contrast, does not trim the chunks between matches.
            String sentence = original.substring( beginIndex ).trim();
            if( StringUtils.isStringNotEmpty( sentence ) ) {
                // Pad sentence so we can exclude patterns like *xxx* or xxx*
                // when matching
                sentence = " " + sentence + " ";
                sentences.add( new Sentence( sentence, getMappings( sentence ), normaliseString( sentence ) ) );
            }
        }

        return sentences.toArray( new Sentence[ sentences.size() ] );
    }

    public String normaliseString( String sentence )
    {
        Matcher matcher = wordPattern.matcher( sentence );

        List<String> words = new LinkedList<>();

        int beginIndex = 0;
        while( matcher.find() ) {
            int endIndex = matcher.start();
            String word = sentence.substring( beginIndex, endIndex ).trim();
            if( StringUtils.isStringNotEmpty( word ) ) {
                words.add( word );
            }

            beginIndex = endIndex + matcher.group().length();
        }

        if( beginIndex <= sentence.length() ) {
            String word = sentence.substring( beginIndex ).trim();
            if( StringUtils.isStringNotEmpty( word.trim() ) ) {
                words.add( word );
            }

        }

        // Words are joined with single spaces and upper-cased: with word splitter \s, " hi  there
        // " becomes "HI THERE".
        return StringUtils.join( ' ', words ).toUpperCase();
    }

    public Integer[] getMappings( final String input )
    {
        List<Integer> mappings = new ArrayList<>( 2 );

        Matcher matcher = wordPattern.matcher( input );

        while( matcher.find() ) {
            // Records where each word match starts, and that start includes the match's leading
            // whitespace. For " hi there " with splitter \s this gives 0, 3 and 9.
            mappings.add( matcher.start() );
        }

        return mappings.toArray( new Integer[ mappings.size() ] );
    }

    public static class WordMapper
    {

        private int charIndex;
        private int listIndex;
        private int spaceCount;
        /**
         * Holds the index of each ' ' in the constructor's input; only ' ' counts, not tabs or
         * newlines. Entries are later inserted as null or removed so the list follows the text
         * through replacements.
         */
        private final List<Integer> mappings = new LinkedList<>();
        private String input;
        private String find;
        private String replace;

        public WordMapper( final String input )
        {
            char[] chars = input.toCharArray();
            int n = chars.length;
            for( int i = 0; i < n; i++ ) {
                if( chars[ i ] == ' ' ) {
                    mappings.add( i );
                }
            }
        }

        private int spaceCount( final String string )
        {
            return spaceCount( string, 0, string.length() );
        }

        private int spaceCount( final String string, final int beginIndex, final int endIndex )
        {
            int spaces = 0;
            char[] chars = string.toCharArray();
            for( int i = beginIndex; i < endIndex; i++ ) {
                if( chars[ i ] == ' ' ) {
                    spaces++;
                }
            }
            return spaces;
        }

        public void prepare( final String input, final String find, final String replace )
        {
            // Must be called before update: it sets the text that update scans and resets both
            // cursors to the start.
            this.input = input;
            this.find = find;
            this.replace = replace;
            this.spaceCount = spaceCount( find );
            listIndex = 0;
            charIndex = 0;
        }

        public void update( final int beginIndex )
        {
            // Adds the spaces of input in the range from charIndex up to beginIndex. Successive
            // calls therefore need beginIndex values that do not decrease; a smaller one adds
            // nothing.
            listIndex += spaceCount( input, charIndex, beginIndex );
            charIndex = beginIndex;

            // At this point listIndex points to the matching array element and is the replacement, not the original

            // Count spaces in replace adding them - this allows padding on the end to be handled correctly
            int n = spaceCount;
            int m = replace.length();
            for( int j = 0; j < m; j++ ) {
                if( replace.charAt( j ) == ' ' ) {
                    if( --n < 0 ) {
                        // Each space in replace beyond the count in find inserts a null entry:
                        // find "a b" with replace "a b c" inserts one.
                        mappings.add( listIndex++, null );
                    }
                }
            }

            // Strip spaces for length - this allows handling of shorter replacements
            // Then increment in caller to get next space for previous pointers
            while( n-- > 0 ) {
                // When replace has fewer spaces than find, the surplus entries at listIndex are
                // removed: find "a b c" with replace "abc" removes two. Either way, the list
                // length changes by the difference between the two space counts.
                mappings.remove( listIndex );
            }
        }

        public Integer[] toArray()
        {
            return mappings.toArray( new Integer[ mappings.size() ] );
        }
    }
}
