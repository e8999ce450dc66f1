/*
 * Inside a ChangeScope, calls withPartOf on the mirrored endpoint with a ProviderFinder and
 * returns the resulting ServiceProviderEntity.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope

internal class LegacyServiceMirrorMirrorServicesProviderClosure4x1(private val mirroredProvider: MirroredProvider) : (ChangeScope) -> ServiceProviderEntity {
  override fun invoke(change: ChangeScope): ServiceProviderEntity =
    change.withPartOf(mirroredProvider.endpoint, ProviderFinder(mirroredProvider))
}
