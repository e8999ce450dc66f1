/*
 * Renders the view for a NavigationThunkLayoutEntity inside the given ElnoviaContext. The entity
 * and the options' focus requester are attached as modifiers, and the body is a Delayed block
 * wrapped in distractionFreeModeView.
 */
package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.foundation.focusData
import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.components.Delayed
import fleet.frontend.navigation.NavigationThunkLayoutEntity
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.ui.editor.distractionFreeModeView

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object NavigationThunkViewNavigationThunkViewClosure : @Composable (ElnoviaContext, NavigationThunkLayoutEntity, RenderOptions) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, entity: NavigationThunkLayoutEntity, renderLocation: RenderOptions): Unit {
    with(context) {
      // focusData is chained before placeholderFocusTarget. The focus-target lambda reads
      // renderLocation.focusRequester each time it is called, so it sees the current requester
      // rather than a copy taken here.
      withModifier(Modifier.focusData(NavigationThunkViewNavigationThunkViewClosure1x1(entity))
                     .placeholderFocusTarget { renderLocation.focusRequester }) {
        distractionFreeModeView {
          Delayed(content = NavigationThunkViewNavigationThunkViewClosure1x3x1x1)
        }
      }
    }
  }
}
