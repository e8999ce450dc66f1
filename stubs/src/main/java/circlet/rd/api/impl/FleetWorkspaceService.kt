// Stands in for the team-tools API's service that connects an editor to a dev environment
// (circlet.rd.api.impl); its calls need the server, which this build has none of.
package circlet.rd.api.impl

import circlet.platform.client.ApiService

/** The server calls that give what a client needs to connect to a dev environment. */
interface FleetWorkspaceService {
  /** The connection data of the dev environment [workspaceId] as JSON text, or null while it has none. */
  suspend fun getConnectionData(workspaceId: String): String?
}

private class UnavailableFleetWorkspaceService : FleetWorkspaceService {
  override suspend fun getConnectionData(workspaceId: String): String? =
    throw IllegalStateException("No dev environment server is available")
}

/** The connection service of this API: the API's own when it offers one. */
fun ApiService.fleetWorkspaceService(): FleetWorkspaceService = this as? FleetWorkspaceService ?: UnavailableFleetWorkspaceService()
