/**
 * Marks the MIME type utilities package with the PublicAPI annotation.
 */
@PublicAPI
package uk.org.synotra.util.mime;

import uk.org.synotra.annotations.PublicAPI;
