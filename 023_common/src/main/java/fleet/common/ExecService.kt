/*
 * Declares the exec host service as an RPC entity that also exposes ExecApi.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.ExecApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.ExecApi")
interface ExecService : HostServiceEntity<ExecApi>, ExecApi
