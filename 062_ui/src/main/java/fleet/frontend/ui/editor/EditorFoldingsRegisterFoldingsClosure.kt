/*
 * Draws a fold's placeholder text as a rounded, themed, clickable mark in the Elnovia context. The
 * click handler is built from the fold by EditorFoldingsRegisterFoldingsModifierClosure1x1.
 * withModifier applies the modifier chain around the UiText, which shows the placeholder in the
 * code text style with the theme's folded-mark text color.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.editor.SimpleFold
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.withModifier

/**
 * Render a fold placeholder
 *
 * @param fold SimpleFold model for detail.
 */
internal object EditorFoldingsRegisterFoldingsClosure : @Composable (ElnoviaContext, SimpleFold) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, fold: SimpleFold) {
    // Compose modifiers apply in order, so clipping before background makes the fill follow the
    // 4dp rounded corners; with the order swapped, the background would draw as a square.
    val modifier = Modifier
      .clip(RoundedCornerShape(4.dp))
      .clickable(EditorFoldingsRegisterFoldingsModifierClosure1x1(fold), propagate = Propagate.CONTINUE)
      .pointerHoverIcon(PointerIcon.Hand)
      .background(context.theme[ThemeKeys.editorFoldedMarkBackground])
    context.withModifier(modifier) {
      UiText(fold.placeholder, context.theme[ThemeKeys.editorFoldedMarkText], TextStyleKeys.code)
    }
  }
}
