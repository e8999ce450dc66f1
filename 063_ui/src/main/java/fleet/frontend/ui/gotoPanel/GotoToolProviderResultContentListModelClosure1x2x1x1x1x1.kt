package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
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
import elnovia.ElnoviaContext

/**
 * The name of an active tool with the matched parts marked, followed by its tooltip when that says more than the
 * name and the view type's own tooltip.
 */
internal class GotoToolProviderResultContentListModelClosure1x2x1x1x1x1(
  private val entity: ViewEntity<*>,
  private val colors: ItemCellColors,
  private val matcher: TextMatching.Matcher,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    val context = rowScope as ElnoviaContext
    val viewType = entity.viewType
    // The same name that search matched the query against.
    val name = viewType.desc.displayName ?: viewType.id.id
    val tooltip = entity.tooltipText()?.takeIf { it != name && it != viewType.desc.tooltipText }
    context.UiText(context.buildStringWithMatcher(name, matcher, color = colors.text), style = TextStyleKeys.Default, trim = Trim.Middle)
    if (!tooltip.isNullOrBlank()) {
      rowScope.Spacer(Modifier.width(4.dp))
      context.UiText(context.buildStringWithMatcher(tooltip, matcher, color = colors.secondaryText), style = TextStyleKeys.Default, trim = Trim.Middle)
    }
  }
}
