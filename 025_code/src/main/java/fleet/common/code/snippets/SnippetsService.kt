/*
 * Declares an RPC entity type that is both a ServiceEntity for SnippetsApi and SnippetsApi itself.
 */
package fleet.common.code.snippets

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.snippets.SnippetsApi
import fleet.rpc.Rpc

@Ident("fleet.protocol.code.snippets.SnippetsApi")
@Rpc
interface SnippetsService : ServiceEntity<SnippetsApi>, SnippetsApi
