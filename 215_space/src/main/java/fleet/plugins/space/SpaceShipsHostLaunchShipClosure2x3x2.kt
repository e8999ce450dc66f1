/*
 * Maps a display state and message pair to a ship availability. `Active` gives `Ready`. Every
 * other state gives `Unavailable`, titled with the state's presentation name, described by the
 * message and carrying recovery actions.
 */
package fleet.plugins.space

import circlet.rd.api.DevEnvironmentDisplayState
import fleet.dock.connectors.ShipAvailability

internal class SpaceShipsHostLaunchShipClosure2x3x2(private val url: String?, private val params: SpaceWorkspaceParams) : (Pair<DevEnvironmentDisplayState, String>) -> ShipAvailability {
  override fun invoke(input: Pair<DevEnvironmentDisplayState, String>): ShipAvailability {
    val (status, message) = input

    return if (status == DevEnvironmentDisplayState.Active) {
      ShipAvailability.Ready
    }
    else {
      // The link comes first and only when `url` is non-null. `Stopping` and `Stopped` then add a
      // reactivate command with `workspaceId` and `spaceId`. For example, `Stopped` with a null
      // `url` yields only that command, and other states with a null `url` yield an empty list.
      val actions = buildList {
        if (url != null) {
          add(ShipAvailability.Action.Link("Open in CodeCanvas", url))
        }
        when (status) {
          DevEnvironmentDisplayState.Stopping, DevEnvironmentDisplayState.Stopped -> {
            add(ShipAvailability.Action.SupervisorCommand(
              "Reactivate",
              "reactivateCodeCanvasWorkspace",
              mapOf(
                "workspaceId" to params.workspaceId,
                "spaceId" to params.spaceId,
              )
            ))
          }
          else -> {}
        }
      }
      ShipAvailability.Unavailable(
        title = status.presentationName,
        description = message,
        actions = actions,
      )
    }
  }
}
