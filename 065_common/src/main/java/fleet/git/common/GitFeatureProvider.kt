/*
 * Topology contract for providers of the git host API: each provider must supply a GitHostApi
 * service and the key of the host it serves. The companion's lookup scans all registered providers
 * for the one serving a given host.
 */
package fleet.git.common

import fleet.api.HostId
import fleet.common.topology.Contract
import fleet.common.topology.Provider
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.all
import fleet.common.topology.servingHostKey
import fleet.git.protocol.GitHostApi

data class GitFeatureProvider(override val provider: ServiceProviderEntity) : Provider() {

  companion object : Contract<GitFeatureProvider>(::GitFeatureProvider) {
    private val GitHostApiSpec = requires(GitHostApi)
    private val ServingHostSpec = requires(servingHostKey)

    // Returns the single provider serving the given host; more than one match is an error
    fun lookup(hostId: HostId): GitFeatureProvider? {
      var single: GitFeatureProvider? = null
      var found = false
      for (element in all()) {
        if (element.hostId == hostId) {
          // A second match throws IllegalArgumentException naming both providers; no match returns
          // null.
          require(!found) { "Collection contains more than one matching element: $single, $element" }
          single = element
          found = true
        }
      }
      return single
    }
  }

  val hostService: Service<GitHostApi> by GitHostApiSpec

  /**
   * Same requirement as hostService, but exposed as the API itself rather than the service
   * wrapper.
   */
  val hostApi: GitHostApi by GitHostApiSpec.api

  val hostId: HostId by ServingHostSpec
}
