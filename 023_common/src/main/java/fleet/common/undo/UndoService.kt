/*
 * Declares the undo RPC service as a service entity that also implements UndoApi; service()
 * returns the singleton UndoService entity or null.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.singletonOrNull

import fleet.api.workspace.document.UndoApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident(ident = "fleet.api.workspace.document.UndoApi")
@Rpc
interface UndoService : ServiceEntity<UndoApi>, UndoApi {
  companion object {
    fun service(): UndoService? = singletonOrNull(UndoService::class)
  }
}
