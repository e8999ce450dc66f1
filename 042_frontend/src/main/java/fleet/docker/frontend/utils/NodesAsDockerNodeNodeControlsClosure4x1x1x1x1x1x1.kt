package fleet.docker.frontend.utils

import fleet.docker.frontend.notifyAboutError
import elnovia.ClosureContext
import elnovia.ui.events.HandlerScope

/**
 * Runs a node control's action in a saga bound to its entity and reports an error result to the user.
 */
internal class NodesAsDockerNodeNodeControlsClosure4x1x1x1x1x1x1(
  private val action: DockerNodeControlAction<*>,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    action.withEntity.saga {
      val res = action.action(ClosureContext)
      res.notifyAboutError()
    }
  }
}
