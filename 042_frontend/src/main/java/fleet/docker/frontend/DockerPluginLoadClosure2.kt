/*
 * Exposes a public composable renderer for DockerRunWithCustomOptionsDialog entities that calls
 * the render extension scoped by with(DockerRunWithCustomOptionsDialog) and discards the
 * RenderOptions argument.
 */
package fleet.docker.frontend

import fleet.docker.frontend.images.DockerRunWithCustomOptionsDialog
import fleet.frontend.navigation.RenderOptions
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

val DockerPluginLoadClosure2 : @Composable (ElnoviaContext, DockerRunWithCustomOptionsDialog, RenderOptions) -> Unit = { context, entity, _ ->
  with(DockerRunWithCustomOptionsDialog) { entity.render(context) }
}
