/*
 * Declares the JVM project-model API as an RPC service entity, identified by the protocol
 * interface's name.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.Ident

import fleet.common.topology.ServiceEntity
import fleet.java.protocol.JvmProjectModelApi
import fleet.rpc.Rpc

@Ident(ident = "fleet.java.protocol.JvmProjectModelApi")
@Rpc
interface JvmProjectModelService : JvmProjectModelApi, ServiceEntity<JvmProjectModelApi>
