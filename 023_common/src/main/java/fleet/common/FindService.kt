/*
 * Entity-backed host service interface that also exposes the FindApi search calls remotely.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.FindApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Ident(ident = "fleet.api.FindApi")
@Rpc
interface FindService : HostServiceEntity<FindApi>, FindApi
