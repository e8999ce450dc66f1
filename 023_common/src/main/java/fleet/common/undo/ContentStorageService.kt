/*
 * Declares the content storage RPC service as a database entity that also exposes the content
 * storage API, with a lookup for its instance.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.api.workspace.document.ContentStorageApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.api.workspace.document.ContentStorageApi")
@Rpc
interface ContentStorageService : ServiceEntity<ContentStorageApi>, ContentStorageApi {
  companion object {
    /**
     * Looks up the single ContentStorageService entity; callers must handle a null result.
     */
    fun service(): ContentStorageService? = singletonOrNull(ContentStorageService::class)
  }
}
