/**
 * Marks this component package as public API through the PublicAPI annotation.
 */
@PublicAPI
package uk.org.synotra.util.messaging.component;

import uk.org.synotra.annotations.PublicAPI;
