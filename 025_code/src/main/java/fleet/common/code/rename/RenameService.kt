/*
 * Declares the rename service as a database entity that also exposes the rename RPC API.
 */
package fleet.common.code.rename

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.rename.RenameApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.protocol.code.rename.RenameApi")
interface RenameService : ServiceEntity<RenameApi>, RenameApi
