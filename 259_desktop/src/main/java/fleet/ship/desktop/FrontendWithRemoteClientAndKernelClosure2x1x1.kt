/*
 * Returns the Serialization given at construction on every call, unchanged.
 */
package fleet.ship.desktop

import fleet.rpc.core.Serialization

internal class FrontendWithRemoteClientAndKernelClosure2x1x1(private val serialization: Serialization) : Function0<Serialization> {
  override fun invoke(): Serialization = serialization
}
