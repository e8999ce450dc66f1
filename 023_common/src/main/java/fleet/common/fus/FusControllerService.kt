/*
 * Marks FusControllerService as an RPC interface that joins a ServiceEntity for FusControllerApi
 * with that API itself.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.Ident
import fleet.api.FusControllerApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.FusControllerApi")
interface FusControllerService : ServiceEntity<FusControllerApi>, FusControllerApi
