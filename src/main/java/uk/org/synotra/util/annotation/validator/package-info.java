@PublicAPI
package uk.org.synotra.util.annotation.validator;

import uk.org.synotra.annotations.PublicAPI;
