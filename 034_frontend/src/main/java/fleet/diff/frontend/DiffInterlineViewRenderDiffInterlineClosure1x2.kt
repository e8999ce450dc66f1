/*
 * Draws a close control over the top-right corner of a diff interline. A row pinned to the box's
 * top end holds two things: a short strip that fades into the diff background, and a ghost close
 * button kept clear of the scroll bar. Clicking the button asynchronously deletes the interline's
 * diff modal through the plugin scope.
 */
package fleet.diff.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.physicalPadding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import androidx.compose.ui.platform.LocalDensity
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.keys.textAttrs
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.util.letIfNotNull

import elnovia.ElnoviaContext
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.withModifier

internal class DiffInterlineViewRenderDiffInterlineClosure1x2(
  private val diffEditorBackground: TextAttributesKey,
  private val scrollBarWidth: Int,
  private val pluginScope: PluginScope,
  private val interline: DiffInterline,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // Entering the box scope makes align available for the row's modifier. The same scope is cast
    // to ElnoviaContext, which it must implement.
    with(boxScope) {
      (boxScope as ElnoviaContext).Row(
        Modifier
          .align(Alignment.TopEnd)
          .padding(vertical = Thickness.regular)
          .fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Width of the fade strip; the gradient runs from transparent at its left edge to the
        // background color at its right edge.
        val topMask: Dp = 4.dp
        // If the theme gives no background color for this key, letIfNotNull leaves the modifier
        // unchanged, and the strip becomes a plain 4.dp gap.
        val backgroundColor = theme.textAttrs(diffEditorBackground).backgroundColor
        // Fades from transparent into the diff background before the close button
        Spacer(Modifier.letIfNotNull<Modifier, Color>(backgroundColor) { modifier, color ->
          modifier.background(Brush.horizontalGradient(listOf(
            Color.Transparent, color
          )))
        }.width(topMask))

        Box(Modifier, Alignment.TopStart) {
          withModifier(Modifier
            .physicalPadding(top = with(LocalDensity.current) { 2.dp.roundToPx() }, right = scrollBarWidth)
            .tooltip("Close")) {
            Button(
              icon = IconKeys.close,
              style = tinyGhostButtonStyle(),
              onClick = {
                pluginScope.changeAsync {
                  // The deletion is scheduled through changeAsync, so onClick returns without
                  // waiting for the diff modal to be removed.
                  delete(interline.diffModal)
                }
              }
            )
          }
        }
      }
    }
  }
}
