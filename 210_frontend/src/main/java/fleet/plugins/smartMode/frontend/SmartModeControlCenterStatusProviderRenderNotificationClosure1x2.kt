/*
 * A composable function object that, when invoked inside a row, lays out one link per action and
 * hands the shared problem data plus that action to each click handler.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.util.openmap.SerializableOpenMap
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.text.Link

// Renders one link per problem action, each in its own keyed scope.
internal class SmartModeControlCenterStatusProviderRenderNotificationClosure1x2(
  internal val actions: Set<SmartModeProblemActionEntity>,
  internal val problemData: SerializableOpenMap<SmartModeProblemDomain>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    for ((i, action) in actions.withIndex()) {
      (rowScope as ElnoviaContext).scope("ActionButton$i") {
        Link(
          action.title,
          onClick = SmartModeControlCenterStatusProviderRenderNotificationClosure1x2x1x1(problemData, action)
        )
      }
    }
  }
}
