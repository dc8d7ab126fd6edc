/**
 * Marks the zip helper package as public API through PublicAPI.
 */
@PublicAPI
package uk.org.synotra.util.io.zip;

import uk.org.synotra.annotations.PublicAPI;
