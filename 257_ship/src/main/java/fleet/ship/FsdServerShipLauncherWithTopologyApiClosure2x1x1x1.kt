/*
 * Returns the captured Serialization unchanged on every invocation.
 */
package fleet.ship

import fleet.rpc.core.Serialization

internal class FsdServerShipLauncherWithTopologyApiClosure2x1x1x1(
  private val serialization: Serialization,
) : () -> Serialization {
  override fun invoke(): Serialization = serialization
}
