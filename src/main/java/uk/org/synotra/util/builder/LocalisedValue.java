package uk.org.synotra.util.builder;

import javax.annotation.Nullable;

/**
 * Interface representing an entity which has a localised value which has a language in ISO 639-1 code.
 * <p>
 * See https://www.w3.org/TR/REC-html40/struct/dirlang.html for more information.
 */
public interface LocalisedValue {

    /**
     * Null means no value has been set.
     */
    @Nullable
    String getValue();

    void setValue(@Nullable String value);

    @Nullable
    String getLang();

    /**
     * Expected to be an ISO 639-1 code; null means no language.
     */
    void setLang(@Nullable String lang);

}
