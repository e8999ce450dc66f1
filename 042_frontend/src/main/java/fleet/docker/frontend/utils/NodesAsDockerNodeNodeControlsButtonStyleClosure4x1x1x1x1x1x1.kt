package fleet.docker.frontend.utils

import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.tinyGhostButtonStyle
import elnovia.ElnoviaContext

/**
 * The style of a node control button: the tiny ghost button without a fill of its own, so the row
 * colour shows through.
 */
internal object NodesAsDockerNodeNodeControlsButtonStyleClosure4x1x1x1x1x1x1 : (ElnoviaContext) -> ButtonStyle {
  override fun invoke(context: ElnoviaContext): ButtonStyle =
    context.tinyGhostButtonStyle().let { style ->
      style.copy(
        decorations = style.decorations.copy(
          fill = emptyMap()
        )
      )
    }
}
