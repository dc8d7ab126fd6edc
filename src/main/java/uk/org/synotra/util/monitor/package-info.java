/**
 * Marks the progress monitoring types as public API.
 */
@PublicAPI
package uk.org.synotra.util.monitor;

import uk.org.synotra.annotations.PublicAPI;
