package fleet.compose.theme.components.button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import elnovia.ClosureContext
import elnovia.ElnoviaContext

/**
 * Primary-styled button whose defaults all come from PrimaryButtons. Each default can be
 * overridden, and the arguments are handed on unchanged to ComposeButton.
 */
@Composable
public fun ElnoviaContext.PrimaryComposeButton(
  onClick: ClosureContext.() -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  shape: Shape = PrimaryButtons.shape,
  buttonColors: ButtonColors = with(PrimaryButtons) { buttonColors() },
  borderThickness: Dp? = PrimaryButtons.borderThickness,
  focusOutlineThickness: Dp = PrimaryButtons.focusOutlineThickness,
  minSize: DpSize = PrimaryButtons.minSize,
  contentPadding: PaddingValues = PrimaryButtons.contentPadding,
  content: @Composable RowScope.() -> Unit,
) {
  // Arguments are positional, and ComposeButton takes minSize before focusOutlineThickness, the
  // reverse of this signature. Keep that order when editing, because both follow Dp-typed slots
  // and a swap may not fail to compile.
  ComposeButton(
    onClick,
    modifier,
    enabled,
    interactionSource,
    shape,
    buttonColors,
    borderThickness,
    minSize,
    focusOutlineThickness,
    contentPadding,
    { content() }
  )
}

/**
 * Same as PrimaryComposeButton but with largeMinSize as the default size. Shape, padding and
 * colors stay the standard primary ones.
 */
@Composable
public fun ElnoviaContext.LargePrimaryComposeButton(
  onClick: ClosureContext.() -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  shape: Shape = PrimaryButtons.shape,
  buttonColors: ButtonColors = with(PrimaryButtons) { buttonColors() },
  borderThickness: Dp? = PrimaryButtons.borderThickness,
  focusOutlineThickness: Dp = DangerousButtons.focusOutlineThickness,
  minSize: DpSize = PrimaryButtons.largeMinSize,
  contentPadding: PaddingValues = PrimaryButtons.contentPadding,
  content: @Composable RowScope.() -> Unit,
) {
  // Positional order here matches PrimaryComposeButton's own signature, with focusOutlineThickness
  // before minSize.
  PrimaryComposeButton(
    onClick,
    modifier,
    enabled,
    interactionSource,
    shape,
    buttonColors,
    borderThickness,
    focusOutlineThickness,
    minSize,
    contentPadding,
    { content() }
  )
}

/**
 * Compact variant whose shape, minimum size and content padding default to the small
 * PrimaryButtons values.
 */
@Composable
public fun ElnoviaContext.SmallPrimaryComposeButton(
  onClick: ClosureContext.() -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  shape: Shape = PrimaryButtons.smallShape,
  buttonColors: ButtonColors = with(PrimaryButtons) { buttonColors() },
  borderThickness: Dp? = PrimaryButtons.borderThickness,
  focusOutlineThickness: Dp = DangerousButtons.focusOutlineThickness,
  minSize: DpSize = PrimaryButtons.smallMinSize,
  contentPadding: PaddingValues = PrimaryButtons.smallContentPadding,
  content: @Composable RowScope.() -> Unit,
) {
  // Passed positionally in PrimaryComposeButton's order, which then handles the reordering for
  // ComposeButton.
  PrimaryComposeButton(
    onClick,
    modifier,
    enabled,
    interactionSource,
    shape,
    buttonColors,
    borderThickness,
    focusOutlineThickness,
    minSize,
    contentPadding,
    { content() }
  )
}
