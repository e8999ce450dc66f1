package fleet.workspace.topology

import fleet.rpc.core.Serialization

/**
 * Supplies the same serialization for every request and response of the endpoint.
 */
internal class DispatcherServicesDispatchingClosure2x2x1(private val serialization: Serialization) : () -> Serialization {
  override fun invoke(): Serialization = serialization
}
