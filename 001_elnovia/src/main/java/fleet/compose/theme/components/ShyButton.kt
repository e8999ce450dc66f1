/*
 * Renders a themed button whose full colour set is derived from just three colours and wraps it in
 * a themed shadow. ShyButton builds the style first, then reuses its decoration shape for the
 * shadow, so the shadow follows the button outline.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable

import fleet.compose.theme.themedShadow

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.events.HandlerScope

import org.jetbrains.annotations.Nls

@Composable
fun ElnoviaContext.ShyButton(
  text: @Nls(capitalization = Nls.Capitalization.Title) String,
  btnColors: ShyButtonColors,
  onClick: HandlerScope.() -> Unit,
) {
  val btnStyle = shyButtonStyle(btnColors)
  withModifier(themedShadow(btnStyle.decorations.shape)) {
    Button(text = text, style = btnStyle, onClick = onClick)
  }
}

/**
 * Spreads the three colours positionally into ButtonColors, so this order must keep matching that
 * constructor's parameter order.
 */
fun shyButtonStyle(colors: ShyButtonColors): ButtonStyle {
  val bgColor = colors.bgColor
  val textColor = colors.textColor
  val activeColor = colors.activeColor
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = ButtonColors(
      bgColor, bgColor, bgColor, textColor, activeColor, textColor, textColor, activeColor,
      activeColor, bgColor, bgColor, bgColor, bgColor, textColor, textColor, bgColor, textColor, bgColor,
      bgColor, textColor, textColor,
    )
  )
}
