/*
 * Exposes the attach API as a service entity under a fixed ident. singleOrNull looks up every
 * entity of this type and reduces them with singleOrNullOrThrow.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc
import fleet.util.singleOrNullOrThrow

@Ident(ident = "fleet.common.run.api.AttachApi")
@Rpc
interface AttachService : AttachApi, ServiceEntity<AttachApi> {
  companion object {
    fun singleOrNull(): AttachService? {
      return byEntityType(AttachService::class).singleOrNullOrThrow()
    }
  }
}
