/*
 * Declares BuildProgressService as an RPC-annotated, identified service entity that also
 * implements BuildProgressApi.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.BuildProgressApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.BuildProgressApi")
interface BuildProgressService : ServiceEntity<BuildProgressApi>, BuildProgressApi
