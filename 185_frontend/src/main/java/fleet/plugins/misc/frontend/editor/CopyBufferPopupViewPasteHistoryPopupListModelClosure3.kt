package fleet.plugins.misc.frontend.editor

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

/**
 * Renders one paste history row, showing newlines as ⏎ and highlighting matcher hits in code
 * style.
 */
internal object CopyBufferPopupViewPasteHistoryPopupListModelClosure3 : @Composable (ElnoviaContext, String, ListItemOpts) -> Unit {
  @Suppress("UNCHECKED_CAST")
  @Composable override fun invoke(scope: ElnoviaContext, item: String, opts: ListItemOpts) {
    // Every enterScope has a matching exitScope at the end of the same block; an early return or
    // throw in between would leave the runtime scope unbalanced.
    Runtime.enterScope(scope, 5)
    val getColors: ElnoviaContext.(ListItemOpts) -> ItemCellColors = {
      Runtime.enterScope(this, 2)
      val colors = popupItemCellColors(this, it)
      Runtime.exitScope(this)
      colors
    }
    val content: RowScope.(ItemCellColors) -> Unit = { colors ->
      Runtime.enterScope(this as ElnoviaContext, 4)
      val context = this as ElnoviaContext
      val string = item.replace("\n", "⏎")
      val matchTextColor = context.theme[ThemeKeys.completionMatchText]
      val matchBackgroundColor = context.theme[ThemeKeys.completionMatchBackground]
      Runtime.enterScope(context, 3)
      val text = buildStringWithMatcher(context,
                                        string,
                                        regex = opts.matcher,
                                        style = TextStyleKeys.code,
                                        textColor = colors.text,
                                        matchTextColor = matchTextColor,
                                        matchBackgroundColor = matchBackgroundColor)
      Runtime.exitScope(context)
      context.UiText(text,
                     style = TextStyleKeys.code,
                     trim = Trim.Middle)
      Runtime.exitScope(context)
    }
    // closures are memoized by their captured values
    scope.defaultListCell(opts = opts,
                          modifier = Modifier,
                          getColors = Runtime.closure(arrayOf<Any?>(), getColors) as ElnoviaContext.(ListItemOpts) -> ItemCellColors,
                          content = Runtime.closure(arrayOf<Any?>(item, opts), content) as RowScope.(ItemCellColors) -> Unit)
    Runtime.exitScope(scope)
  }
}
