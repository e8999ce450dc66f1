/*
 * Draws one row of the project-root list. The root's name sits on the left, with query matches
 * highlighted. Its full path sits on the right in the secondary color. The row data, a readiness
 * flag and the matcher all come through the constructor, so the list builder fixes them per row
 * before Compose calls invoke.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCellHeight

/**
 * isReadyForRequest only sets the name's primary color: colors.text when true,
 * colors.secondaryText when false.
 */
internal class GotoProjectRootProviderResultContentListModelClosure1x2x1(
  private val data: GotoProjectData<*>,
  private val isReadyForRequest: Boolean,
  private val matcher: GotoMatcher
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, opts: ListItemOpts) {
    // One path value feeds both texts: its name on the left and its joined segments on the right.
    val projectPath = data.root.root.fileAddress.path
    // A fixed height of defaultListCellHeight keeps every row the same size, and the colors passed
    // to the lambda give this row's palette.
    scope.gotoPanelListCell(opts, Modifier.padding(horizontal = gotoPanelPadding).height(defaultListCellHeight)) { colors ->
      Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically
      ) {
        // Trim.Middle shortens a long name in the middle, so its start and end stay visible.
        UiText(
          buildStringWithMatcher(
            string = projectPath.name,
            queryMatcher = matcher.toMatcher(),
            primaryColor = if (isReadyForRequest) colors.text else colors.secondaryText
          ),
          textStyle = TextStyleKeys.default,
          trim = Trim.Middle
        )
        // The provider's filter matches the query against this joined path, yet only the name
        // above gets match highlighting.
        UiText(
          text = projectPath.joinToString(),
          color = colors.secondaryText
        )
      }
    }
  }
}
