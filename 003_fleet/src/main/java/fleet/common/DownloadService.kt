/*
 * Declares the download service as an RPC-exposed, host-served service entity that also implements
 * DownloadApi.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.DownloadApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.DownloadApi")
interface DownloadService: HostServiceEntity<DownloadApi>, DownloadApi
