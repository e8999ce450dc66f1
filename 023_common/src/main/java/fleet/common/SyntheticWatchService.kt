/*
 * Declares the SyntheticWatchApi RPC interface as a host service entity, identified by the API's
 * name.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.SyntheticWatchApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.api.SyntheticWatchApi")
@Rpc
interface SyntheticWatchService : SyntheticWatchApi, HostServiceEntity<SyntheticWatchApi>
