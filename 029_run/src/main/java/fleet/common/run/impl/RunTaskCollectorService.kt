package fleet.common.run.impl

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.run.RunTaskCollectorApi
import fleet.rpc.Rpc

/**
 * The identifier is the RunTaskCollectorApi name, which ties this service entity to that protocol
 * interface.
 */
@Ident("fleet.protocol.run.RunTaskCollectorApi")
@Rpc
interface RunTaskCollectorService : RunTaskCollectorApi, ServiceEntity<RunTaskCollectorApi>
