/*
 * Declares an RPC-exposed host service entity for TCPSocketApi socket access, registered under the
 * TCPSocketApi ident string.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.TCPSocketApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Ident(ident = "fleet.api.TCPSocketApi")
@Rpc
interface NetworkService : HostServiceEntity<TCPSocketApi>, TCPSocketApi
