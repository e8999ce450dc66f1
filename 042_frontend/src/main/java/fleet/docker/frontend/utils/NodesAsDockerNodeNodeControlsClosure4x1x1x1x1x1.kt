package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.tinyGhostButtonStyle

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import elnovia.ElnoviaContext
import elnovia.memo

// Tooltip content for a node control: a styled icon button that runs the action on click.
internal class NodesAsDockerNodeNodeControlsClosure4x1x1x1x1x1(
  private val action: DockerNodeControlAction<*>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Memoized so the button style is built once per context instead of on every recomposition; it
    // is built again when the theme gives another ghost style.
    val ghostStyle = context.tinyGhostButtonStyle()
    val buttonStyle: ButtonStyle = context.memo(ghostStyle, block = NodesAsDockerNodeNodeControlsButtonStyleClosure4x1x1x1x1x1x1(ghostStyle))
    // The click handler captures this control's action, so clicking runs exactly the action whose
    // icon is shown.
    val OnClick = NodesAsDockerNodeNodeControlsClosure4x1x1x1x1x1x1(action)
    context.Button(
      icon = action.icon,
      buttonStyle = buttonStyle,
      onClick = OnClick,
    )
  }
}
