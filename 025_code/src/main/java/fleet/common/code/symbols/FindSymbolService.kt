/*
 * Declares the symbol-search service as an RPC entity combining service metadata with the
 * FindSymbolApi calls.
 */
package fleet.common.code.symbols

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.rpc.Rpc

@Ident(ident = "fleet.protocol.code.symbols.FindSymbolApi")
@Rpc
interface FindSymbolService : ServiceEntity<FindSymbolApi>, FindSymbolApi
