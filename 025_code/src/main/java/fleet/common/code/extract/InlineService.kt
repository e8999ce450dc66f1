package fleet.common.code.extract

import com.jetbrains.rhizomedb.Ident

import fleet.common.topology.ServiceEntity
import fleet.protocol.code.extract.InlineApi
import fleet.rpc.Rpc

/**
 * Rpc interface for inlining operation.
 */
@Ident("fleet.protocol.code.extract.InlineApi")
@Rpc
interface InlineService : ServiceEntity<InlineApi>, InlineApi
