/**
 * Marks the whole collections map package with the PublicAPI annotation.
 */
@PublicAPI
package uk.org.synotra.util.collections.map;

import uk.org.synotra.annotations.PublicAPI;
