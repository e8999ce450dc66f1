/*
 * Declares the RPC-exposed service entity for the external libraries API, registered under its
 * Ident name.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.Ident
import fleet.plugins.smartMode.protocol.ExternalLibrariesApi
import fleet.common.topology.ServiceEntity
import fleet.kernel.Kernel
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc

@Ident("fleet.api.ExternalLibrariesApi")
@Rpc
interface ExternalLibrariesService : ServiceEntity<ExternalLibrariesApi>, ExternalLibrariesApi {
  /**
   * Uses the ServiceEntity default through a qualified super call; the generated entity's resolve
   * forwards here.
   */
  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<ExternalLibrariesApi>): ExternalLibrariesApi {
    return super<ServiceEntity>.resolve(kernel, remoteApiDescriptor)
  }
}
