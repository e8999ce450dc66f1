package fleet.plugins.space

import fleet.common.ship.ShipCommandHandler
import fleet.kernel.plugins.getApi

/**
 * Command handler that performs ship action responsible for reactivating a stopped ship environment
 */
internal object ReactivateShipCommandHandler : ShipCommandHandler {
  override suspend fun perform(params: Map<String, Any?>): Any? {

    // A missing or non-String workspaceId or spaceId makes the handler return null without
    // activating anything.
    val workspaceId = params["workspaceId"] as? String ?: return null
    val spaceId = params["spaceId"] as? String ?: return null

    // Only workspaceId is passed on; spaceId just has to be present.
    return getApi<SpaceAPI>().workspaceService.activateWorkspace(
      workspaceId = workspaceId,
    )
  }
}

/** The handler of the ship command "reactivateCodeCanvasWorkspace". */
internal val reactivateCodeCanvasWorkspaceHandler: ShipCommandHandler get() = ReactivateShipCommandHandler
