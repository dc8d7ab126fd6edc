/**
 * Applies the PublicAPI annotation to every type in the message package.
 */
@PublicAPI
package uk.org.synotra.util.messaging.message;

import uk.org.synotra.annotations.PublicAPI;
