package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.HostId
import fleet.api.ScanApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

/**
 * The file scan api of a host, kept as a service entity; the ident ties stored entities to the
 * api's name.
 */
@Rpc
@Ident("fleet.api.ScanApi")
interface ScanApiService : HostServiceEntity<ScanApi>, ScanApi {
  /** This service as the scan api it serves. */
  val scanApi: ScanApi get() = this

  /** The host whose files this service scans. */
  val hostId: HostId get() = servingHost.hostId
}
