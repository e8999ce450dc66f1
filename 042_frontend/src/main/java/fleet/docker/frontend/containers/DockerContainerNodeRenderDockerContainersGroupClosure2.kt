/*
 * Adapts dockerContainerNode into a function value that turns a container and the shared tree
 * state cell into a tree item for the containers group.
 */
package fleet.docker.frontend.containers

import fleet.docker.common.DockerContainer

import elnovia.StateCell
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeItem

internal object DockerContainerNodeRenderDockerContainersGroupClosure2 : (DockerContainer, StateCell<TreeState>) -> TreeItem<DockerContainer> {
  override fun invoke(container: DockerContainer, state: StateCell<TreeState>): TreeItem<DockerContainer> {
    return dockerContainerNode(container, state)
  }
}
