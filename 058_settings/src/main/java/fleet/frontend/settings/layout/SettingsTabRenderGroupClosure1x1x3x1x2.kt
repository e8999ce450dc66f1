/*
 * Marks a settings group as current while it is on screen. A culling layout checks this group's
 * viewport, and when the viewport passes the test it adds the (idx, group) pair to the shared
 * currentGroupState set. It removes the same pair when destroyed.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.IntSize

import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.util.middle
import fleet.frontend.settings.SettingsGroup

import elnovia.StateCell
import elnovia.onDestroy
import elnovia.sideEffect

internal class SettingsTabRenderGroupClosure1x1x3x1x2(
  private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val idx: Int,
  private val settingsGroup: SettingsGroup,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    box.CullingLayout { constraints ->
      layout(constraints.maxWidth, constraints.maxHeight) { viewport ->
        if (viewport.size == IntSize.Zero) {
          return@layout
        }

        // The group registers only when viewport.top is less than middle() of viewport.bottom.
        if (viewport.top < viewport.bottom.middle()) {
          sideEffect {
            // Because the state is a set, adding an equal pair again leaves only one copy.
            currentGroupState.update { list -> list + (idx to settingsGroup) }
          }
          onDestroy {
            currentGroupState.update { list -> list - (idx to settingsGroup) }
          }
        }
      }
    }
  }
}
