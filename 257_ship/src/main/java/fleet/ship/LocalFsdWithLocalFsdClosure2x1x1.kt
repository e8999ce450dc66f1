/*
 * Returns the stored Serialization each time it is invoked, unchanged.
 */
package fleet.ship

import fleet.rpc.core.Serialization

internal class LocalFsdWithLocalFsdClosure2x1x1(private val serialization: Serialization) : () -> Serialization {
  override fun invoke(): Serialization = serialization
}
