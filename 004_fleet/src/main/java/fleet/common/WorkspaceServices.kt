package fleet.common

import fleet.api.WorkspaceRootApi
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.common.topology.api

/** Returns the only registered workspace root service's API, or null if none is registered. */
fun workspaceRootService(): WorkspaceRootApi? {
  var found: Service<WorkspaceRootApi>? = null
  var seen = false
  for (service in WorkspaceRootApi.all()) {
    // A second match throws IllegalArgumentException rather than picking one, so duplicate
    // registrations fail loudly.
    require(!seen) { "Collection contains more than one matching element: $found, $service" }
    found = service
    seen = true
  }
  // Null when nothing matched.
  return found?.api
}
