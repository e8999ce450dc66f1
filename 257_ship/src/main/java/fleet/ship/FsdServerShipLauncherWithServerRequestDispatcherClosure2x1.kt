/*
 * Supplies a fixed Serialization and returns the same captured value on every call.
 */
package fleet.ship

import fleet.rpc.core.Serialization

internal class FsdServerShipLauncherWithServerRequestDispatcherClosure2x1(
  private val serialization: Serialization,
) : () -> Serialization {
  override fun invoke(): Serialization = serialization
}
