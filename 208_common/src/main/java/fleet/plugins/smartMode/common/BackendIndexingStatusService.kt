/*
 * Declares the backend indexing status API as an RPC service entity, so it can live in the
 * topology and be called remotely.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.plugins.smartMode.protocol.BackendIndexingStatusApi")
interface BackendIndexingStatusService : ServiceEntity<BackendIndexingStatusApi>, BackendIndexingStatusApi {

}
