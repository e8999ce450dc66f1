/*
 * Marks RunAnythingApi as an RPC service entity, identified by the API's fully qualified name.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Ident

import fleet.common.topology.ServiceEntity
import fleet.protocol.run.RunAnythingApi
import fleet.rpc.Rpc

@Ident("fleet.protocol.run.RunAnythingApi")
@Rpc
interface RunAnythingService : RunAnythingApi, ServiceEntity<RunAnythingApi>
