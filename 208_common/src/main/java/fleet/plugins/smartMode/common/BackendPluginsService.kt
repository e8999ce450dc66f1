/*
 * Declares the backend plugins API as an RPC-exposed service entity, identified in the database by
 * the protocol interface's name.
 */
package fleet.plugins.smartMode.common

import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.rpc.Rpc

import com.jetbrains.rhizomedb.Ident

@Ident(ident = "fleet.plugins.smartMode.protocol.BackendPluginsApi")
@Rpc
interface BackendPluginsService : ServiceEntity<BackendPluginsApi>, BackendPluginsApi
