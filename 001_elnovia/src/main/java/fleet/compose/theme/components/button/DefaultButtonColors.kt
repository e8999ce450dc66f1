package fleet.compose.theme.components.button

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState
import elnovia.ElnoviaContext

/**
 * Button colors from fixed values per state; the focused border shows only while the button is
 * focused and not disabled, hovered or pressed, and the focus outline only while it is focused.
 */
class DefaultButtonColors(
  private val containerSurface: Color,
  private val containerSurfaceDisabled: Color,
  private val containerSurfaceHovered: Color,
  private val containerSurfacePressed: Color,
  private val contentDefault: Color,
  private val contentDisabled: Color,
  private val contentHovered: Color,
  private val contentPressed: Color,
  private val borderDefault: Color,
  private val borderFocused: Color,
  private val borderDisabled: Color,
  private val borderHovered: Color,
  private val borderPressed: Color,
  private val focusOutline: Color,
) : ButtonColors {
  @Composable
  override fun ElnoviaContext.containerColor(interactionState: InteractionState): Color = when (interactionState) {
    InteractionState.Disabled -> containerSurfaceDisabled
    is InteractionState.Hovered -> containerSurfaceHovered
    is InteractionState.Pressed -> containerSurfacePressed
    else -> containerSurface
  }

  @Composable
  override fun ElnoviaContext.contentColor(interactionState: InteractionState): Color = when (interactionState) {
    InteractionState.Disabled -> contentDisabled
    is InteractionState.Hovered -> contentHovered
    is InteractionState.Pressed -> contentPressed
    else -> contentDefault
  }

  @Composable
  override fun ElnoviaContext.borderColor(interactionState: InteractionState): Color? = when {
    interactionState == InteractionState.Disabled -> borderDisabled
    interactionState is InteractionState.Pressed -> borderPressed
    interactionState is InteractionState.Hovered -> borderHovered
    interactionState.isFocused -> borderFocused
    else -> borderDefault
  }

  @Composable
  override fun ElnoviaContext.focusOutline(interactionState: InteractionState): Color =
    if (interactionState.isFocused) focusOutline else Color.Transparent
}

/** The colors of [baseButtonColors], moving to each new color with [animationSpec]. */
internal class DefaultAnimatedButtonColors(
  private val baseButtonColors: ButtonColors,
  private val animationSpec: AnimationSpec<Color>,
) : ButtonColors {
  @Composable
  override fun ElnoviaContext.containerColor(interactionState: InteractionState): Color =
    animateColorAsState(with(baseButtonColors) { containerColor(interactionState) }, animationSpec).value

  @Composable
  override fun ElnoviaContext.contentColor(interactionState: InteractionState): Color =
    animateColorAsState(with(baseButtonColors) { contentColor(interactionState) }, animationSpec).value

  @Composable
  override fun ElnoviaContext.borderColor(interactionState: InteractionState): Color? {
    val target = with(baseButtonColors) { borderColor(interactionState) } ?: return null
    return animateColorAsState(target, animationSpec).value
  }

  @Composable
  override fun ElnoviaContext.focusOutline(interactionState: InteractionState): Color =
    animateColorAsState(with(baseButtonColors) { focusOutline(interactionState) }, animationSpec).value
}
