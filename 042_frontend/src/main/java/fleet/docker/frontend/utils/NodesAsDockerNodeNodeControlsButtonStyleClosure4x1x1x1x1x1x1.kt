package fleet.docker.frontend.utils

import fleet.compose.theme.components.ButtonStyle
import elnovia.ElnoviaContext

/**
 * The style of a node control button: the tiny ghost button without a fill of its own, so the row
 * colour shows through. The ghost style is read from the theme while composing, so it is handed in
 * as [ghostStyle].
 */
internal class NodesAsDockerNodeNodeControlsButtonStyleClosure4x1x1x1x1x1x1(private val ghostStyle: ButtonStyle) : (ElnoviaContext) -> ButtonStyle {
  override fun invoke(context: ElnoviaContext): ButtonStyle =
    ghostStyle.let { style ->
      style.copy(
        decorations = style.decorations.copy(
          fill = emptyMap()
        )
      )
    }
}
