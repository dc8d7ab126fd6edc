/**
 * Flags this package, including its table enums, as public API.
 */
@PublicAPI
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.annotations.PublicAPI;
