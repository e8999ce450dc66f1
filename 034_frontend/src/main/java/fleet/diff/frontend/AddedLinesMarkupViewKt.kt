/*
 * Draws the strip that follows a block of added lines in one editor: a short fade into the diff
 * "added" colour, then a close button on that colour. It first picks the single postline that
 * belongs to the editor in `meta`. Pressing the button starts an asynchronous change that removes
 * the added-lines markup for that postline's diff modal.
 */
package fleet.diff.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.getDensity
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.textAttrs
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.model.editorScheme
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth

@Composable
fun ElnoviaContext.renderAddedLinePostline(postlines: List<AddedLinesMarkupPostline>, meta: BoundedOpenMap<EditorData, *>) {
  // `singleOrNull` gives null when no postline matches this editor and also when more than one
  // does, so nothing is drawn in either case.
  val postline = postlines.singleOrNull { it.editor == meta[EditorEntityKey] }
  if (postline == null) return
  // This value is read here during composition because `onPress` runs later, outside composition,
  // where the composition local cannot be read.
  val pluginScope = localPluginScope.current
  // With no scrollbar width in `meta` this is 0; otherwise it becomes end padding that keeps the
  // button clear of the vertical scrollbar.
  val scrollBarWidth = meta[EditorVerticalScrollbarAreaWidth] ?: 0
  // This can be null, and then neither the spacer nor the button gets a background.
  val backgroundColor = getTheme().textAttrs(editorScheme.diffAdded).backgroundColor
  val gradientWidth = 8.dp
  Row(
    modifier = Modifier
      .fillMaxHeight()
      .padding(vertical = Thickness.regular),
    isolated = true,
  ) {
    // This spacer is 8 dp wide and fades from transparent to the added colour, so the strip blends
    // into the highlighted line.
    Spacer(
      modifier = (if (backgroundColor != null) Modifier.background(brush = Brush.horizontalGradient(listOf(Color.Transparent,
                                                                                                         backgroundColor))) else Modifier).width(
        gradientWidth))
    Box(contentAlignment = Alignment.TopStart) {
      // `physicalPadding` takes pixels, so the 2 dp top inset is converted with the current
      // density.
      Button(modifier = (if (backgroundColor != null) Modifier.background(color = backgroundColor) else Modifier)
        .physicalPadding(top = getDensity().roundToPx(2.dp), end = scrollBarWidth).tooltip("Close"),
             iconKey = IconKeys.close,
             style = tinyGhostButtonStyle(),
             onPress = {
               pluginScope.changeAsync {
                 removeAddedLinesMarkup(diffModal = postline.diffModalEntity)
               }
             })
    }

  }
}
