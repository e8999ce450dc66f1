/*
 * Renders one topology endpoint as indented text: a header with its name and host, then each
 * provider indented two spaces and that provider's services indented four. For example, endpoint A
 * on host h with provider P id 1 offering service x.Y id 5 gives "Endpoint A(host h)", "  P 1" and
 * "    x.Y 5" on three lines.
 */
package fleet.frontend.ui.help

import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.providers
import fleet.common.topology.servicesByProvider

internal object LogsActionsCollectTopologyClosure2 : (TopologyEndpointEntity) -> CharSequence {
  override fun invoke(endpoint: TopologyEndpointEntity): CharSequence {
    return buildString {
      append("Endpoint ")
      append(endpoint.presentableName)
      append("(host ")
      append(endpoint.runningOnHostId)
      append(")\n")
      // A newline separates the closing parenthesis from the first provider line, so each starts its
      // own line.
      append(endpoint.providers.joinToString(separator = "\n") { provider ->
        buildString {
          append("  ")
          append(provider.providerPresentableName)
          append(" ")
          append(provider.providerId)
          // The provider line always ends in a newline, so a provider with no services is followed
          // by a blank line, or by a trailing newline if it is last.
          append("\n")
          // Sorting by API name keeps service order stable between calls.
          val services = servicesByProvider(provider).sortedBy { it.apiFqn.fqn }
          append(services.joinToString(separator = "\n") { service ->
            "    ${service.apiFqn.fqn} ${service.serviceId.id}"
          })
        }
      })
    }
  }
}
