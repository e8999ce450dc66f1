package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatchingFragments
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListCell

/** The ids of the providers that the goto panel offers by itself. */
object BaseProviderIDs {
  val gotoEverywhere: GotoProviderFactory.ID = GotoProviderFactory.ID("goto-everywhere")
  val gotoFile: GotoProviderFactory.ID = GotoProviderFactory.ID("goto-file")
  val gotoSymbol: GotoProviderFactory.ID = GotoProviderFactory.ID("goto-symbol")
  val gotoFileSymbol: GotoProviderFactory.ID = GotoProviderFactory.ID("goto-file-symbol")
  val gotoAction: GotoProviderFactory.ID = GotoProviderFactory.ID("goto-action")
  val gotoTool: GotoProviderFactory.ID = GotoProviderFactory.ID("goto-tool")
  val findInPath: GotoProviderFactory.ID = GotoProviderFactory.ID("find-in-path")
  val switcher: GotoProviderFactory.ID = GotoProviderFactory.ID("switcher")
}

/** The horizontal padding of the rows of the goto panel. */
val gotoPanelPadding: Dp = 12.dp

/** The lists of the goto panel: the first item is selected, and the cursor follows the mouse. */
val gotoPanelListViewOptions: ListViewOptions = ListViewOptions(selectFirstItem = true, updateCursorOnHover = true)

/** A row of a goto panel list, colored like a popup item. */
@Composable
fun ElnoviaContext.gotoPanelListCell(
  opts: ListItemOpts,
  modifier: Modifier = Modifier.padding(horizontal = gotoPanelPadding),
  content: @Composable RowScope.(ItemCellColors) -> Unit,
) {
  defaultListCell(opts, GotoPanelGotoPanelListCellClosure, modifier, content = content)
}

/**
 * A row of a goto panel list showing [text] with the matched part marked, after [icon] if given; with
 * [indentItemWithoutIcon] a row without icon keeps the icon's room, so its text lines up with rows that have one.
 */
@Composable
fun ElnoviaContext.gotoPanelListCell(
  text: String,
  icon: ThemeKey<String>? = null,
  indentItemWithoutIcon: Boolean = false,
  opts: ListItemOpts,
) {
  defaultListCell(text, icon, indentItemWithoutIcon, listItemOpts = opts, cellColors = GotoPanelGotoPanelListCellClosure,
                  modifier = Modifier.padding(horizontal = gotoPanelPadding))
}

/** [gotoPanelListCell] for callers that name the row's options `options`; the vararg is unused. */
@Composable
fun ElnoviaContext.gotoPanelListCell(text: String, icon: ThemeKey<String>? = null, vararg noClash: Unit, options: ListItemOpts) {
  gotoPanelListCell(text, icon, opts = options)
}

/**
 * A goto panel row's text with the parts at [ranges] (the matched parts, as [GotoMatcher.match] gives them) marked in
 * the search match colors; a long text is trimmed in the middle.
 */
@Composable
fun ElnoviaContext.gotoPanelHighlightedText(
  text: String,
  ranges: List<TextMatching.Range>,
  modifier: Modifier = Modifier,
) {
  UiText(buildStringWithMatchingFragments(text, ranges), style = TextStyleKeys.default, modifier = modifier, trim = Trim.Middle)
}

/** The line between groups of results. */
@Composable
fun ElnoviaContext.gotoPanelResultListSeparator() {
  horizontalSeparator(Modifier.padding(horizontal = gotoPanelPadding).fillMaxWidth())
}

/**
 * A line of hint text in the goto panel, such as "Searching…" or why nothing was found; with [icon] the text follows
 * that icon, drawn in [iconColor] when given.
 */
@Composable
fun ElnoviaContext.gotoPanelHintLabel(text: String,
                                      color: ThemeKey<Color> = ThemeKeys.textSecondary,
                                      icon: ThemeKey<String>? = null,
                                      iconColor: ThemeKey<Color>? = null) {
  if (icon == null) {
    UiText(text, color = theme[color], modifier = Modifier.padding(horizontal = gotoPanelPadding).height(24.dp))
  }
  else {
    Row(Modifier.padding(horizontal = gotoPanelPadding).height(24.dp), verticalAlignment = Alignment.CenterVertically) {
      Icon(icon, palette = iconColor?.let { mapOf("icon" to theme[it]) })
      Spacer(Modifier.width(4.dp))
      UiText(text, color = theme[color])
    }
  }
}

/**
 * A hint block in the goto panel whose content is built by the caller (for example a message with a link to reset
 * the filters), indented like [gotoPanelHintLabel].
 */
@Composable
fun ColumnScope.gotoPanelHintLabel(content: @Composable ElnoviaContext.() -> Unit) {
  (this as ElnoviaContext).withModifier(Modifier.padding(horizontal = gotoPanelPadding).fillMaxWidth(), content)
}
