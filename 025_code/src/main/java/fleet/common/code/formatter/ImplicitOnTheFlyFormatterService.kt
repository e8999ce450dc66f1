/*
 * Marks the service as an RPC entity identified by the API's qualified name, so one type is both a
 * service entity and the formatting API.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi")
interface ImplicitOnTheFlyFormatterService : ServiceEntity<ImplicitOnTheFlyFormatterApi>, ImplicitOnTheFlyFormatterApi
