/*
 * Declares an RPC entity type that joins a service-topology entity with the type hierarchy API
 * operations.
 */
package fleet.common.code.navigation

import com.jetbrains.rhizomedb.Ident

import fleet.common.topology.ServiceEntity
import fleet.protocol.code.navigation.TypeHierarchyApi
import fleet.rpc.Rpc

@Ident("fleet.protocol.code.navigation.TypeHierarchyApi")
@Rpc
interface TypeHierarchyService : ServiceEntity<TypeHierarchyApi>, TypeHierarchyApi
