/*
 * Describes a topology service provider that serves GitHostApi for one host, exposing the host id,
 * the service and the API through delegated specs. The companion's lookup scans every registered
 * provider for the given host id. It returns null when none match, and throws when two or more
 * match.
 */
package fleet.git.common

import fleet.api.HostId
import fleet.common.topology.Contract
import fleet.common.topology.Provider
import fleet.common.topology.Service
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.all
import fleet.common.topology.servingHostKey
import fleet.git.protocol.GitHostApi

data class GitFeatureProvider(override val entity: ServiceProvider2) : Provider() {
  companion object : Contract<GitFeatureProvider>(::GitFeatureProvider) {
    private val GitHostApiSpec = requires(GitHostApi)
    private val ServingHostSpec = requires(servingHostKey)

    // Returns the single provider serving the given host; more than one match is an error
    fun lookup(hostId: HostId): GitFeatureProvider? {
      var single: GitFeatureProvider? = null
      var found = false
      for (element in GitFeatureProvider.all()) {
        if (element.hostId == hostId) {
          if (found) {
            // Throws on the second match, naming both providers, so two providers for the same
            // host are rejected rather than one being picked.
            throw IllegalArgumentException("Collection contains more than one matching element: $single, $element")
          }
          single = element
          found = true
        }
      }
      return single
    }
  }

  val hostId: HostId by ServingHostSpec
  val hostService: Service<GitHostApi> by GitHostApiSpec
  val hostApi: GitHostApi by GitHostApiSpec.api
}
