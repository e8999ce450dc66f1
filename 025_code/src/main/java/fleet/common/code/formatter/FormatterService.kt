/*
 * Declares one RPC interface that both implements FormatterApi and is a ServiceEntity typed to
 * FormatterApi.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.formatter.FormatterApi
import fleet.rpc.Rpc

@Ident("fleet.protocol.code.formatter.FormatterApi")
@Rpc
interface FormatterService : ServiceEntity<FormatterApi>, FormatterApi
