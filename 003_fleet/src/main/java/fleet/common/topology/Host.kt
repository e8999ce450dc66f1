/*
 * Models a host as a provider entity whose capabilities come from required contracts: a filesystem
 * plus exec, socket, download and archive APIs. The companion declares these requirements and the
 * properties delegate to them, while lookup and query find hosts by the filesystem's host id.
 */
package fleet.common.topology

import fleet.api.ArchiveApi
import fleet.api.DownloadApi
import fleet.api.ExecApi
import fleet.api.HostId
import fleet.api.Os
import fleet.api.TCPSocketApi
import fleet.api.UnixSocketApi
import fleet.kernel.rete.Query
import fleet.kernel.rete.filter

data class Host(override val entity: ServiceProvider2) : Provider() {
  companion object : Contract<Host>(::Host) {
    // Returns the only host with the given id, null if there is none; more than one is an error.
    fun lookup(hostId: HostId): Host? {
      var found: Host? = null
      var seen = false
      for (host in all()) {
        if (host.hostId == hostId) {
          // A second match fails here with IllegalArgumentException naming both hosts.
          require(!seen) { "Collection contains more than one matching element: $found, $host" }
          found = host
          seen = true
        }
      }
      return found
    }

    /**
     * Unlike lookup, this does not enforce uniqueness; it yields every host whose id matches.
     */
    fun query(hostId: HostId): Query<Host> {
      return each().filter { it.hostId == hostId }
    }

    private val FilesystemSpec: Contract.RequiredSubcontract<Host, Filesystem> = requires(Filesystem)

    private val ExecApiSpec = requires(ExecApi)

    private val UnixSocketApiSpec = requires(UnixSocketApi)

    private val TcpSocketApiSpec = requires(TCPSocketApi)

    private val DownloadApiSpec = requires(DownloadApi)

    private val ArchiveApiSpec = requires(ArchiveApi)
  }

  val fs: Filesystem by FilesystemSpec
  /**
   * Both os and hostId are read through fs on each access, so they follow whichever filesystem
   * backs this host.
   */
  val os: Os get() = fs.os
  val hostId: HostId get() = fs.hostId

  val exec: ExecApi by ExecApiSpec.api
  val unixSocket: UnixSocketApi by UnixSocketApiSpec.api
  val download: DownloadApi by DownloadApiSpec.api
  val archive: ArchiveApi by ArchiveApiSpec.api
  val tcpSocket: TCPSocketApi by TcpSocketApiSpec.api
}
