/*
 * Draws a thin vertical separator between toolbar segments: a 1 dp wide box that fills the row's
 * height, painted with the theme's popup border color.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ReadScope

internal object InlineCompletionToolbarSegmentSeparatorClosure : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // Both casts assume the row scope also implements ElnoviaContext and ReadScope.
    val context = rowScope as ElnoviaContext
    // The color is looked up from the theme through the ReadScope cast, so a row scope that is not
    // a ReadScope throws a ClassCastException here.
    val color: Color = (rowScope as ReadScope).theme[ThemeKeys.popupBorder]
    // Width and height are set before background, so the color fills exactly that 1 dp by
    // full-height strip and nothing wider.
    context.Box(
      Modifier
        .width(1.dp)
        .fillMaxHeight()
        .background(color)
    )
  }
}
