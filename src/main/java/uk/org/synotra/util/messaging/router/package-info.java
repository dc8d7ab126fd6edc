/**
 * Applies the PublicAPI annotation to every type in the router package.
 */
@PublicAPI
package uk.org.synotra.util.messaging.router;

import uk.org.synotra.annotations.PublicAPI;
