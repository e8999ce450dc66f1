/*
 * Declares a service entity that also exposes the parameter-info API, marked for RPC under a fixed
 * ident.
 */
package fleet.common.code.parameter

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.rpc.Rpc

@Ident("fleet.protocol.code.parameterInfo.ParameterInfoApi")
@Rpc
interface ParameterInfoService : ServiceEntity<ParameterInfoApi>, ParameterInfoApi
