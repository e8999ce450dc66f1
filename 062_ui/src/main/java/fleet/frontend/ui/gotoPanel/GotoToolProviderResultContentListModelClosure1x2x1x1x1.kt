/*
 * Draws one row for an active tool in the goto results. It shows the tool's name with query
 * matches highlighted, then an optional tooltip in the secondary color, then the item's group
 * title if it has one.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.navigation.ViewEntity

/**
 * `toolItem` is cast to `ActiveTool` further down, so any other `GotoToolItem` passed in throws
 * `ClassCastException`.
 */
internal class GotoToolProviderResultContentListModelClosure1x2x1x1x1(private val entity: ViewEntity<*>, private val colors: ItemCellColors, private val matcher: TextMatching.Matcher, private val toolItem: GotoToolItem) : @Composable (RowScope) -> Unit {
@Composable
override fun invoke(rowScope: RowScope) {
// `weight` is only available inside `RowScope`, which is why the scope is brought in here.
with(rowScope) {
// With weight 1, this inner row takes the width left over, and the group title follows it at the
// end of the row.
Row(Modifier.fillMaxWidth().weight(1f)) {
      val viewType = entity.viewType
// This uses the same fallback as the search filter, so the matcher highlights the same text it
// matched against.
val name = viewType.desc.displayName ?: viewType.id.id
// The tooltip is shown only when it differs from both the name and the default tooltip
val tooltip = entity.tooltipText()?.takeIf {
it != name && it != viewType.desc.tooltipText
}
UiText(buildStringWithMatcher(name, matcher, color = colors.text), style = TextStyleKeys.Default, trim = Trim.Middle)

// Blank tooltips are also skipped, so no empty text and no stray spacer are drawn.
if (tooltip != null && !tooltip.isNullOrBlank()) {
Spacer(Modifier.width(4.dp))
UiText(buildStringWithMatcher(tooltip, matcher, color = colors.secondaryText), style = TextStyleKeys.Default, trim = Trim.Middle)
}
}

(toolItem as GotoToolItem.ActiveTool).groupTitle?.let {
// The group title is shown as plain secondary text, with no match highlighting.
UiText(it, color = colors.secondaryText)
}
}
}
}
