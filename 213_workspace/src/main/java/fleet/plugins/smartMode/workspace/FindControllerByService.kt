package fleet.plugins.smartMode.workspace

import fleet.api.BackendServiceApi
import fleet.common.topology.Service

/** The controller that runs the backend of this service, or null when its kind has none. */
internal fun Service<BackendServiceApi>.findControllerByService(): BackendControllerEntity? = findControllerByService(this)
