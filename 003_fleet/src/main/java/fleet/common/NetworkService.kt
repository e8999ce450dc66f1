/*
 * Declares an RPC host service entity that is itself the TCP socket API it serves.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.TCPSocketApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

/**
 * The ident is the socket API's name, not this interface's.
 */
@Ident(ident = "fleet.api.TCPSocketApi")
@Rpc
interface NetworkService : HostServiceEntity<TCPSocketApi>, TCPSocketApi
