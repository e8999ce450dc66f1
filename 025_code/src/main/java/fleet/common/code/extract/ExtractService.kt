/*
 * Declares the extract service entity as an RPC interface that is both a service entity over
 * ExtractApi and ExtractApi itself.
 */
package fleet.common.code.extract

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.extract.ExtractApi
import fleet.rpc.Rpc

@Ident("fleet.protocol.code.extract.ExtractApi")
@Rpc
public interface ExtractService : ServiceEntity<ExtractApi>, ExtractApi
