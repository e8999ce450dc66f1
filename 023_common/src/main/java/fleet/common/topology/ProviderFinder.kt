/*
 * Within a ChangeScope, finds or creates the ServiceProviderEntity for a mirrored provider's
 * endpoint. The provider is described by a LegacyProviderDescription built from its uid,
 * processId, hostId and presentable name.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope

internal class ProviderFinder(private val mirroredProvider: MirroredProvider) : (ChangeScope) -> ServiceProviderEntity {
  override fun invoke(scope: ChangeScope): ServiceProviderEntity = scope.findOrCreateServiceProvider(
    mirroredProvider.endpoint,
    LegacyProviderDescription(
      mirroredProvider.uid,
      mirroredProvider.processId,
      mirroredProvider.hostId,
      mirroredProvider.presentableName,
    )
  )
}
