/*
 * Joins the host service entity and WatchApi into one RPC entity type.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.WatchApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.api.WatchApi")
@Rpc
interface WatchService : HostServiceEntity<WatchApi>, WatchApi
