package fleet.common.topology

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.Os
import fleet.api.Root
import fleet.api.WatchApi
import fleet.kernel.rete.Query
import fleet.kernel.rete.filter

/**
 * A provider hosting a filesystem. Combines [FsApi], [WatchApi]
 * to expose a typed view over the per-host filesystem service.
 *
 * Keyed by [HostId] — one filesystem provider per host.
 */
data class Filesystem(override val entity: ServiceProvider2) : Provider() {
  /**
   * Read through the required serving host key, so a provider without that key never matches this
   * contract.
   */
  val hostId: HostId by ServingHostSpec

  /** Watch API for filesystem change events. */
  val watch: WatchApi by WatchApiSpec.api

  /** The filesystem API. */
  val fs: FsApi by FsApiSpec.api

  /** The filesystem API as a [Service]. */
  val fsService: Service<FsApi> by FsApiSpec

  /** The operating system of the filesystem host. */
  val os: Os
    get() = (this[FsApiSpec].meta as FsInfo).os

  /** The filesystem roots. */
  val roots: List<Root>
    get() = (this[FsApiSpec].meta as FsInfo).roots

  /** Whether file names on this filesystem differ by case. */
  val caseSensitivity: Boolean
    get() = (this[FsApiSpec].meta as FsInfo).caseSensitivity

  /** The user home directory address, if known. */
  val userHome: FileAddress?
    get() = (this[FsApiSpec].meta as FsInfo).userHome?.let { FileAddress(hostId, it) }

  /**
   * os, roots and userHome cast the FsApi metadata to FsInfo, so a provider whose metadata is
   * another type throws on access.
   */
  companion object : Contract<Filesystem>(::Filesystem) {
    private val FsApiSpec = requires(FsApi)
    private val WatchApiSpec = requires(WatchApi)
    private val ServingHostSpec = requires(servingHostKey)

    /** Look up the filesystem provider for a given host; fails if there is more than one. */
    fun lookup(hostId: HostId): Filesystem? {
      // The found flag, not a null check, tracks matches, so a second match for the host fails
      // even if single is still null.
      var single: Filesystem? = null
      var found = false
      for (element in all()) {
        if (element.hostId == hostId) {
          require(!found) { "Collection contains more than one matching element: $single, $element" }
          single = element
          found = true
        }
      }
      // Returns null when no provider serves hostId. It returns the only match otherwise, and a
      // duplicate fails above with IllegalArgumentException.
      return single
    }

    /** Query for the filesystem provider on a given host. */
    fun query(hostId: HostId): Query<Filesystem> = each().filter { it.hostId == hostId }
  }
}

/** [Filesystem.userHome], called as a function. */
fun Filesystem.getUserHome(): FileAddress? = userHome
