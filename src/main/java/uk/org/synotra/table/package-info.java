/**
 * Applies the PublicAPI annotation to the whole table package.
 */
@PublicAPI
package uk.org.synotra.table;

import uk.org.synotra.annotations.PublicAPI;
