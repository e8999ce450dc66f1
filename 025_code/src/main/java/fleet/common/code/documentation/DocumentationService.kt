/*
 * Declares an RPC service that is both a topology service entity for the documentation API and
 * that API itself.
 */
package fleet.common.code.documentation

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.documentation.DocumentationApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.protocol.code.documentation.DocumentationApi")
interface DocumentationService : ServiceEntity<DocumentationApi>, DocumentationApi
