/*
 * Joins the exec API and a host service entity into one RPC-marked type.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.ExecApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.api.ExecApi")
@Rpc
interface ExecService : HostServiceEntity<ExecApi>, ExecApi
