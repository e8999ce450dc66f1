@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.outline
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.model.ThemeKey

/**
 * [iconPopupButton] in the layout scope [boxScope] given first (its view context, or the root context), in
 * [buttonStyle] (the ghost style when null). A composable [popupBuilder] is the popup that a click opens; a plain
 * function of the view context is run by the click itself, for buttons that act at once (close, add).
 */
@Composable
fun iconPopupButton(
  boxScope: Any?,
  icon: ThemeKey<String>,
  modifier: Modifier = Modifier,
  buttonStyle: ButtonStyle? = null,
  popupBuilder: Function<Unit>,
) {
  val context = (boxScope as? ElnoviaContext) ?: ElnoviaContext.Root
  val style = buttonStyle ?: context.ghostButtonStyle()
  if (popupBuilder is Function1<*, *>) {
    @Suppress("UNCHECKED_CAST")
    val onClick = popupBuilder as (ElnoviaContext) -> Unit
    context.iconActionButton(icon, modifier, style) { onClick(context) }
  }
  else {
    @Suppress("UNCHECKED_CAST")
    val popup = popupBuilder as @Composable (ElnoviaContext) -> Unit
    context.iconPopupButton(icon, modifier, style = style) { popup(this) }
  }
}

/** A button showing [icon] in [style], drawn as [iconPopupButton] draws it, that calls [onClick] when clicked. */
@Composable
private fun ElnoviaContext.iconActionButton(icon: ThemeKey<String>, modifier: Modifier, style: ButtonStyle, onClick: () -> Unit) {
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val colors = style.colors
  val decorations = style.decorations
  clickable({ onClick() }, Propagate.STOP) {
    Box(
      modifier
        .hoverable(interactionSource)
        .defaultMinSize(decorations.height, decorations.height)
        .background(if (hovered) colors.backgroundHovered else colors.background, decorations.outline)
        .padding(4.dp),
      contentAlignment = Alignment.Center,
    ) {
      icon(icon, decorations.iconSize ?: DpSize(16.dp, 16.dp), palette = mapOf("icon" to colors.foreground))
    }
  }
}

/**
 * [iconPopupButton] inside the content of a Row: the scopes that the view-context layouts give their content are view
 * contexts too; any other scope uses the root context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.iconPopupButton(icon: ThemeKey<String>, modifier: Modifier = Modifier, popup: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).iconPopupButton(icon, modifier, popup = popup)
}
