/*
 * Holds a composable renderer that draws a DockerPushImageDialog entity through the render
 * extension brought into scope by with(DockerPushImageDialog), ignoring RenderOptions.
 */
package fleet.docker.frontend

import fleet.docker.frontend.images.DockerPushImageDialog
import fleet.frontend.navigation.RenderOptions
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal val DockerPluginLoadClosure : @Composable (ElnoviaContext, DockerPushImageDialog, RenderOptions) -> Unit = { context, entity, _ ->
  with(DockerPushImageDialog) { entity.render(context) }
}
