package fleet.docker.frontend.connector

import fleet.docker.frontend.utils.DockerActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Click handler of the browse button: jumps to the Docker tool through the action system.
 */
internal object DockerNewConnectionContentViewClosure1x1 : (HandlerScope) -> Unit {
  override fun invoke(handler: HandlerScope) {
    performAction(handler.actionContext, DockerActionIds.JumpToDockerTool.id)
  }
}
