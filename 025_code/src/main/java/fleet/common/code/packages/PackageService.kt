/*
 * Declares an RPC service entity that exposes the package API under the protocol API's identity.
 */
package fleet.common.code.packages

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.packages.PackageApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.protocol.code.packages.PackageApi")
interface PackageService : ServiceEntity<PackageApi>, PackageApi
