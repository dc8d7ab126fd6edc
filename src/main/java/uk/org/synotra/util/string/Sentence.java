package uk.org.synotra.util.string;

/**
 * A sentence as built by {@link SentenceUtils}: the text padded with a space at each end, the start of each word
 * separator in that text, and the upper-case form with the words joined by single spaces.
 */
public class Sentence
{

    private final String sentence;
    private final Integer[] mappings;
    private final String normalised;

    /**
     * The array and strings are stored as given, not copied, so later changes by the caller show
     * through the getters.
     */
    public Sentence( final String sentence, final Integer[] mappings, final String normalised )
    {
        this.sentence = sentence;
        this.mappings = mappings;
        this.normalised = normalised;
    }

    public String getSentence()
    {
        return sentence;
    }

    public Integer[] getMappings()
    {
        return mappings;
    }

    public String getNormalised()
    {
        return normalised;
    }
}
