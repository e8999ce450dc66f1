/*
 * Combines a service entity with the RosettaApi interface under a fixed ident and marks it for RPC
 * use.
 */
package fleet.plugins.misc.common.workspace

import com.jetbrains.rhizomedb.Ident

import fleet.common.topology.ServiceEntity
import fleet.plugins.misc.protocol.workspace.RosettaApi
import fleet.rpc.Rpc

@Ident(ident = "fleet.api.workspace.RosettaApi")
@Rpc
interface RosettaService : ServiceEntity<RosettaApi>, RosettaApi
