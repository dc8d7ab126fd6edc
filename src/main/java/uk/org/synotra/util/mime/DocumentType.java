package uk.org.synotra.util.mime;

/**
 * High Level Document types for mime based media.
 *
 */
public enum DocumentType
{

    /**
     * Coarse groups used by ContentType. Audio and video types are filed under APPLICATION.
     */
    APPLICATION,
    ARCHIVE,
    DOCUMENT,
    IMAGE,
    SOURCE
}
