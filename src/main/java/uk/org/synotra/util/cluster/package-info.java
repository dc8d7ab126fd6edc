/**
 * Applies the PublicAPI annotation to the package holding the cluster-time classes.
 */
@PublicAPI
package uk.org.synotra.util.cluster;

import uk.org.synotra.annotations.PublicAPI;
