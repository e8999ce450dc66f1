/*
 * Makes the download API available as a host service entity, so it can be resolved through the
 * kernel.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.DownloadApi
import fleet.common.topology.HostServiceEntity
import fleet.kernel.Kernel
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.DownloadApi")
interface DownloadService : HostServiceEntity<DownloadApi>, DownloadApi {
  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<DownloadApi>): DownloadApi {
    // Uses the resolve default from HostServiceEntity, so the kernel and descriptor pick the
    // DownloadApi implementation.
    return super<HostServiceEntity>.resolve(kernel, remoteApiDescriptor)
  }
}
