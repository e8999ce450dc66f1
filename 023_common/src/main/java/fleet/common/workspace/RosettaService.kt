/*
 * RPC service entity that exposes RosettaApi and is identified in the database by the RosettaApi
 * ident string.
 */
package fleet.common.workspace

import com.jetbrains.rhizomedb.Ident
import fleet.api.workspace.RosettaApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident(ident = "fleet.api.workspace.RosettaApi")
@Rpc
interface RosettaService : ServiceEntity<RosettaApi>, RosettaApi
