/*
 * Fills a freshly made FsService entity from values captured at construction: the api string,
 * legacy provider, user home, the greeting's roots, OS, host name and case sensitivity, and the
 * mirrored service's original as its source of truth. It then links the service to the HostEntity
 * for the greeting's serving host.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Mut
import com.jetbrains.rhizomedb.entity
import fleet.api.FsdGreeting
import fleet.api.ProtocolPath
import fleet.common.FsService

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesFsServiceClosure2x2x1x4x1(
  private val api: String,
  private val provider: LegacyServiceProviderEntity,
  private val greeting: FsdGreeting,
  private val userHome: ProtocolPath,
  private val service: MirroredService,
  private val dbContext: DbContext<out Mut>,
  private val changeScope: ChangeScope,
) : (FsService) -> Unit {
  override fun invoke(fsService: FsService) {
    fsService.api = api
    fsService.legacyProvider = provider
    fsService.roots = greeting.roots
    fsService.userHome = userHome
    fsService.os = greeting.os
    fsService.hostName = greeting.hostName
    fsService.caseSensitivity = greeting.caseSensitivity
    fsService.sourceOfTruth = service.original

    // The lookup by host id runs with the captured DbContext as receiver, and only a missing host
    // is created, through the captured ChangeScope.
    with(dbContext) {
      // Reuse the host entity with this id, or create it when missing
      val host = entity(HostEntity.hostIdAttr, greeting.servingHost)
                 ?: changeScope.new(HostEntity) {
                   it.set(HostEntity.hostIdAttr, greeting.servingHost)
                 }

      fsService.servingHost = host
    }
  }
}
