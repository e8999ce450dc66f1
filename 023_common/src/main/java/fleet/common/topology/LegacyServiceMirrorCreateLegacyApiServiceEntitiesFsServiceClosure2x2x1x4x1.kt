/*
 * Acts as a function object that fills a given FsService from values captured at construction.
 * Host facts such as roots, OS, host name and case sensitivity are copied from the FsdGreeting.
 * The api, provider, user home and source of truth come from the other captured values.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Mut
import com.jetbrains.rhizomedb.entity
import fleet.api.FsdGreeting
import fleet.api.ProtocolPath
import fleet.common.FsService

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesFsServiceClosure2x2x1x4x1(private val api: String, private val provider: ServiceProviderEntity,
                             private val fsdGreeting: FsdGreeting, private val userHome: ProtocolPath,
                             private val service: MirroredService,
                             private val dbContext: DbContext<out Mut>,
                             private val changeScope: ChangeScope) : (FsService) -> Unit {
  override fun invoke(it: FsService) {
    it.api = api
    it.provider = provider
    it.roots = fsdGreeting.roots
    it.userHome = userHome
    it.os = fsdGreeting.os
    it.hostName = fsdGreeting.hostName
    it.caseSensitivity = fsdGreeting.caseSensitivity
    // hostId and the servingHost entity set below both come from fsdGreeting.servingHost, so they
    // name the same host.
    it.hostId = fsdGreeting.servingHost
    it.sourceOfTruth = service.original
    // Reuse the host entity of the serving host, creating it when it does not exist yet
    it.servingHost = entity(HostEntity.hostIdAttr, fsdGreeting.servingHost)
                     ?: changeScope.new(HostEntity) { it.set(HostEntity.hostIdAttr, fsdGreeting.servingHost) }
  }
}
