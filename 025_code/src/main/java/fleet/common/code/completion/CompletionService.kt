/*
 * Declares the completion service as an RPC entity that combines the service-entity contract with
 * the completion API.
 */
package fleet.common.code.completion

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.completion.CompletionApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.protocol.code.completion.CompletionApi")
interface CompletionService : ServiceEntity<CompletionApi>, CompletionApi
