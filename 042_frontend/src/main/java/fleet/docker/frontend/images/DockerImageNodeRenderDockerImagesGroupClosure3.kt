package fleet.docker.frontend.images

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.docker.common.DockerEngine
import fleet.docker.frontend.dockerEngineDataKey
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import elnovia.ElnoviaContext

/**
 * Shows a "Pull" button that opens the pull image panel, but only when exactly one Docker engine is available.
 */
internal object DockerImageNodeRenderDockerImagesGroupClosure3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // singleOrNull yields null for both zero and several engines, so the button is hidden unless
    // exactly one engine exists.
    val engine = DockerEngine.all().singleOrNull()
    if (engine != null) {
      // The chosen engine is put into the action context so the pull panel targets it.
      context.Button(text = "Pull", onClick = {
        performGotoPanelAction(
          listOf(dockerPullImageFactoryID),
          actionContext = actionContext.put(dockerEngineDataKey, engine)
        )
      })
    }
  }
}
