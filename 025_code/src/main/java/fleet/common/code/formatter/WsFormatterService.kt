/*
 * Declares the formatter RPC service as a service entity exposing WsFormatterApi, keyed by that
 * interface's name.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.rpc.Rpc

@Ident("fleet.protocol.code.formatter.WsFormatterApi")
@Rpc
interface WsFormatterService : ServiceEntity<WsFormatterApi>, WsFormatterApi {
}
