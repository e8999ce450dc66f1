package fleet.plugins.dotnet.frontend.features.projectModel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.api.name
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.gotoPanel.GotoMatcher

/**
 * The content of one solution row: the file name with the matched part marked, and on the right
 * "active" for the active solution, else the solution's path.
 */
internal class ActiveSolutionsSolutionListListModelClosure1x4x1(
  private val item: GotoActiveSolution,
  private val cellColors: ItemCellColors,
  private val matcher: GotoMatcher,
) : @Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(rowScope: RowScope, colors: ItemCellColors) {
    val fileAddress = item.solution.fileAddress
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
      UiText(buildStringWithMatcher(fileAddress.name, matcher.toMatcher(), color = cellColors.text),
             style = TextStyleKeys.default, trim = Trim.Middle)
      UiText(if (item.isActive) "active" else fileAddress.path.joinToString(), color = cellColors.secondaryText)
    }
  }
}
