/*
 * Declares an RPC service entity that both implements DebugBackendApi and is typed over it, keyed
 * by that API's identifier.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebuggerId
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.protocol.debug.DebugBackendApi")
interface DebugBackendService : ServiceEntity<DebugBackendApi>, DebugBackendApi {
    /**
     * Mutable and nullable, so it can stay unset apart from being empty.
     */
    var supportedDebuggers: List<DebuggerId>?
}
