/*
 * Draws a selectable fold's placeholder as a clickable mark with a border. Its background, border
 * and text colors all follow the fold's selected flag. A single click is handled through
 * EditorFoldingsRegisterFoldingsModifierClosure2x1. A double-click handler is added only when the
 * fold has an onDoubleClick trigger. Unlike the plain fold mark, this one is not clipped to a
 * rounded shape.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.editor.SelectableFold
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.withModifier

/**
 * Render a selectable fold placeholder
 *
 * @param fold SelectableFold model for details.
 */
internal object EditorFoldingsRegisterFoldingsClosure2 : @Composable (ElnoviaContext, SelectableFold) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, fold: SelectableFold) {
    // Each of the three theme keys takes its Focused variant when fold.selected is true and its
    // Default variant otherwise, so all three switch together.
    val bgColor = if (fold.selected) ThemeKeys.editorSelectableFoldedMarkBackgroundFocused else ThemeKeys.editorSelectableFoldedMarkBackgroundDefault
    val borderColor = if (fold.selected) ThemeKeys.editorSelectableFoldedMarkBorderFocused else ThemeKeys.editorSelectableFoldedMarkBorderDefault
    val fontColor = if (fold.selected) ThemeKeys.editorSelectableFoldedMarkTextFocused else ThemeKeys.editorSelectableFoldedMarkTextDefault
    // When fold.onDoubleClick is null, the second argument is null and no double-click handler is
    // set; otherwise the trigger is wrapped together with the fold.
    val modifier = Modifier
      .clickable(
        EditorFoldingsRegisterFoldingsModifierClosure2x1(fold),
        fold.onDoubleClick?.let { trigger -> EditorFoldingsRegisterFoldingsModifierClosure2x2x1(fold, trigger) },
        propagate = Propagate.CONTINUE,
      )
      .pointerHoverIcon(PointerIcon.Hand)
      .background(context.theme[bgColor])
      .border(Thickness.regular, context.theme[borderColor])
    context.withModifier(modifier) {
      UiText(fold.placeholder, context.theme[fontColor], TextStyleKeys.code)
    }
  }
}
