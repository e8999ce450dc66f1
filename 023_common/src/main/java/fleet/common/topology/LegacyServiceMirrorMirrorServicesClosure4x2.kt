/*
 * Ignores its CoroutineScope argument and calls createLegacyApiServiceEntities with the held
 * proxy, the provider entity, the mirrored provider's presentable name and services, and the
 * initializeSettings flag.
 */
package fleet.common.topology

import fleet.rpc.client.proxy.ServiceProxy
import kotlinx.coroutines.CoroutineScope

internal class LegacyServiceMirrorMirrorServicesClosure4x2(
  private val serviceProxy: ServiceProxy,
  private val provider: ServiceProviderEntity,
  private val mirroredProvider: MirroredProvider,
  private val initializeSettings: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(p1: CoroutineScope) {
    createLegacyApiServiceEntities(serviceProxy, provider, mirroredProvider.presentableName, mirroredProvider.services, initializeSettings)
  }
}
