/*
 * Wraps one DockerViewEntity as a composable render function that draws it through the given
 * context and ignores the render options.
 */
package fleet.docker.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class DockerViewEntityDockerViewClosure1x2x1x1(
  private val entity: DockerViewEntity
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, options: RenderOptions) {
    context.renderDockerViewEntity(entity)
  }
}
