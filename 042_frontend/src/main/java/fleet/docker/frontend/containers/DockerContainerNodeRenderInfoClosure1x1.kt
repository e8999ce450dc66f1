/*
 * Composable renderer that draws the icon from a container's status info, tinted with the palette
 * of the item cell colors it was built with.
 */
package fleet.docker.frontend.containers

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors

import elnovia.ElnoviaContext

internal class DockerContainerNodeRenderInfoClosure1x1(
  private val statusInfo: DockerContainerStatusInfo,
  private val colors: ItemCellColors,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Icon(
      statusInfo.icon,
      palette = colors.palette
    )
  }
}
