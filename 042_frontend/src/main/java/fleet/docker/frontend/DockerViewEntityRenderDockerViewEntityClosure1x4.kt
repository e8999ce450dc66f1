/*
 * Fills a two-pane split view: the first pane shows the Docker containers group and the second the
 * images group, both drawn from the same view entity and engine.
 */
package fleet.docker.frontend

import androidx.compose.runtime.Composable

import fleet.docker.common.DockerEngine
import fleet.docker.frontend.containers.renderDockerContainersGroup
import fleet.docker.frontend.images.renderDockerImagesGroup
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

internal class DockerViewEntityRenderDockerViewEntityClosure1x4(private val dockerViewEntity: DockerViewEntity,
                                                                private val dockerEngine: DockerEngine) : @Composable (SplitContext, SplitModel) -> Unit {
  @Composable override fun invoke(splitContext: SplitContext, splitModel: SplitModel) {
    // The order matters because first and second decide which pane each group occupies.
    splitContext.first {
      renderDockerContainersGroup(dockerViewEntity, dockerEngine)
    }
    splitContext.second {
      renderDockerImagesGroup(dockerViewEntity, dockerEngine)
    }
  }
}
