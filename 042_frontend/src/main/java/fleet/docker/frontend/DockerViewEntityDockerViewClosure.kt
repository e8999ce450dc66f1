/*
 * Registers the Docker tool view with its name, icon and right-panel default, and returns an Open
 * action that creates a fresh DockerViewEntity in a kernel change, then builds a view rendering
 * that entity.
 */
package fleet.docker.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.kernel.change

internal object DockerViewEntityDockerViewClosure : (ViewTypeBuilder<Unit>) -> Open<Unit> {
  override fun invoke(viewType: ViewTypeBuilder<Unit>): Open<Unit> {
    viewType.displayName = "Docker"
    viewType.icon = IconKeys.docker
    viewType.defaultPosition = ToolPosition.RightPanel
    viewType.defaultLocation(DockerViewEntityDockerViewClosure1x1)

    val open: Open<Unit> = viewType.Open { _ ->
      val newProcess = change {
        DockerViewEntity.new {
          it[DockerViewEntity.execApiAttr] = findExecServiceForDocker()
          it[DockerViewEntity.checkStateAttr] = CheckState.Checking
        }
      }
      viewType.View(newProcess) { _ ->
        this.sharedLayoutId = SharedLayoutId(DockerViewEntity::class.toString())
        this.setupToolClosingPolicy()
        Renderer(DockerViewEntityDockerViewClosure1x2x1x1(newProcess))
      }
    }
    return open
  }
}
