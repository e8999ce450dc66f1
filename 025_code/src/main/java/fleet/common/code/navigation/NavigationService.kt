/*
 * Declares the navigation service as an RPC-callable service entity, identified by the protocol
 * NavigationApi name.
 */
package fleet.common.code.navigation

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.navigation.NavigationApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.protocol.code.navigation.NavigationApi")
interface NavigationService : ServiceEntity<NavigationApi>, NavigationApi
