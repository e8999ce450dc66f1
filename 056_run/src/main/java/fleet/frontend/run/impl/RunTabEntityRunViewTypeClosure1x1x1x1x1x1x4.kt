/*
 * Stateless supplier object that always yields a null run location.
 */
package fleet.frontend.run.impl

import fleet.frontend.run.api.RunLocation

internal object RunTabEntityRunViewTypeClosure1x1x1x1x1x1x4 : () -> RunLocation? {
  override operator fun invoke(): RunLocation? = null
}
