/*
 * Fills a navigation location builder with jump and new actions, each triggering its Docker action
 * id.
 */
package fleet.docker.frontend

import fleet.docker.frontend.utils.DockerActionIds
import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder

internal object DockerViewEntityDockerViewClosure1x1 : (DefaultLocationBuilder<Unit>) -> DefaultLocation<Unit> {
  override fun invoke(builder: DefaultLocationBuilder<Unit>): DefaultLocation<Unit> {
    builder.defineJumpAction {
      trigger(DockerActionIds.JumpToDockerTool.id)
    }
    builder.defineNewAction {
      trigger(DockerActionIds.NewDockerTool.id)
    }
    // Builds the location after both actions are registered, passing an empty configuration block.
    return builder.DefaultLocation {}
  }
}
