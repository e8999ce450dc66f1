/*
 * Binds a service provider to the host it serves and to its find and text-replace APIs, each
 * resolved through a requirement declared in the companion contract; lookup scans every registered
 * provider to pick the one for a host.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.FindApi
import fleet.api.HostId
import fleet.api.TextReplaceApi
import fleet.common.topology.Contract
import fleet.common.topology.Provider
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.ServingHostKey
import fleet.common.topology.all

data class SearchAndReplace(override val provider: ServiceProviderEntity): Provider() {
  val hostId: HostId by ServingHostSpec

  val find: FindApi by FindApiSpec.api
  val replace: TextReplaceApi by TextReplaceSpec.api

  companion object: Contract<SearchAndReplace>(SearchAndReplaceCompanionClosure) {
    private val ServingHostSpec = requires(ServingHostKey)
    private val FindApiSpec = requires(FindApi)
    private val TextReplaceSpec = requires(TextReplaceApi)

    // Fails if more than one provider serves the given host
    fun lookup(hostId: HostId): SearchAndReplace? {
      var single: SearchAndReplace? = null
      var found = false
      for (candidate in all()) {
        if (candidate.hostId == hostId) {
          // A second match throws IllegalArgumentException naming both providers; with no match
          // the loop ends and null is returned.
          require(!found) { "Collection contains more than one matching element: $single, $candidate" }
          single = candidate
          found = true
        }
      }
      return single
    }
  }
}
