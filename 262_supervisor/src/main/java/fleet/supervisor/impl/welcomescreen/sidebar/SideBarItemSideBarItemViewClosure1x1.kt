/*
 * Lays out one sidebar row: a box of the default icon size, followed by text that fills the
 * remaining width. The box draws a tinted icon only when one is given. It keeps its size when the
 * icon is null, so the text starts at the same offset in rows with and without icons. The icon
 * tint and the text share colors.text.
 */
package fleet.supervisor.impl.welcomescreen.sidebar

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.defaultIconSize
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.ThemeKey

internal class SideBarItemSideBarItemViewClosure1x1(
  private val icon: ThemeKey<String>?,
  private val colors: ItemCellColors,
  private val text: String,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The cast throws unless the RowScope passed in is also an ElnoviaContext.
    val context = row as ElnoviaContext
    val modifier = Modifier
    Runtime.enterScope(context, 445)
    val iconSize = context.defaultIconSize
    Runtime.exitScope(context)
    // The icon and colors are the memoization keys of the box content closure
    context.Box(modifier.size(iconSize), content = Runtime.closure(arrayOf<Any?>(icon, colors), { box: BoxScope ->
      if (icon != null) {
        val boxContext = box as ElnoviaContext
        Runtime.enterScope(boxContext, 446)
        val boxIconSize = boxContext.defaultIconSize
        Runtime.exitScope(boxContext)
        val tintColors = mapOf("icon" to colors.text)
        Runtime.enterScope(boxContext, 447)
        boxContext.Icon(icon, boxIconSize, Modifier, tintColors)
        Runtime.exitScope(boxContext)
      }
    }))
    Runtime.enterScope(context, 448)
    // weight(1f) from the row scope gives the text all the width left after the icon box.
    context.UiText(text, colors.text, modifier = with(row) { Modifier.weight(1f) })
    Runtime.exitScope(context)
  }
}
