/*
 * Stateless function object that builds the tree item for one Docker image by handing it and the
 * tree state cell to dockerImageNode.
 */
package fleet.docker.frontend.images

import fleet.docker.common.DockerImage
import elnovia.StateCell
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeItem

internal object DockerImageNodeRenderDockerImagesGroupClosure2 : (DockerImage, StateCell<TreeState>) -> TreeItem<DockerImage> {
  override operator fun invoke(image: DockerImage, treeState: StateCell<TreeState>): TreeItem<DockerImage> {
    return dockerImageNode(image, treeState)
  }
}
