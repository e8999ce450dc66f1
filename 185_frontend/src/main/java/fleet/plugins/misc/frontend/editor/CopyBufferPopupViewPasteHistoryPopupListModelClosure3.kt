/*
 * Draws one row of the paste history list as a default list cell. The colors come from the popup
 * item palette. The content is the line, with newlines shown as ⏎, highlighted where the list's
 * matcher hits, and trimmed in the middle. Each composable body is wrapped in
 * `Runtime.enterScope`/`exitScope` calls on the same context, which must stay balanced.
 */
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

internal object CopyBufferPopupViewPasteHistoryPopupListModelClosure3 : @Composable (ElnoviaContext, String, ListItemOpts) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, item: String, opts: ListItemOpts) {
    // The matching `exitScope` closes this scope after `defaultListCell` returns.
    Runtime.enterScope(scope, 5)
    // Both lambdas draw, so they are composable; the cell calls them with the list's context (the row's RowScope for
    // the content, which reads the theme through the captured scope).
    val getColors: @Composable ElnoviaContext.(ListItemOpts) -> ItemCellColors = {
      Runtime.enterScope(this, 2)
      val colors = popupItemCellColors(it)
      Runtime.exitScope(this)
      colors
    }
    // This lambda captures `item` and `opts`, so they are passed to `Runtime.closure` as its
    // captured values. `getColors` captures nothing and gets an empty array. Replacing newlines
    // keeps an entry on one row, so "a\nb" shows as "a⏎b". The matcher then highlights against
    // this replaced text. The inner scope around `buildStringWithMatcher` is closed before
    // `UiText` draws.
    val content: @Composable RowScope.(ItemCellColors) -> Unit = { colors ->
      Runtime.enterScope(scope, 4)
      val context = scope
      val string = item.replace("\n", "⏎")
      val matchTextColor = context.theme[ThemeKeys.completionMatchText]
      val matchBackgroundColor = context.theme[ThemeKeys.completionMatchBackground]
      Runtime.enterScope(context, 3)
      val text = context.buildStringWithMatcher(string,
                                                matcher = opts.matcher,
                                                textStyle = TextStyleKeys.code,
                                                textColor = colors.text,
                                                textHighlightColor = matchTextColor,
                                                fillHighlightColor = matchBackgroundColor)
      Runtime.exitScope(context)
      context.UiText(text,
                     style = TextStyleKeys.code,
                     trim = Trim.Middle)
      Runtime.exitScope(context)
    }
    // closures are memoized by their captured values
    scope.defaultListCell(opts = opts,
                          modifier = Modifier,
                          getColors = Runtime.closure(arrayOf<Any?>(), getColors),
                          content = Runtime.closure(arrayOf<Any?>(item, opts), content))
    Runtime.exitScope(scope)
  }
}
