package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope

import fleet.compose.theme.components.Spinner

import elnovia.ElnoviaContext

/**
 * Spinner body for the delayed loading content of a navigation thunk view.
 */
internal object NavigationThunkViewNavigationThunkViewClosure1x3x1x1x1 : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope): Unit {
    // The cast throws unless the BoxScope is also a ElnoviaContext.
    with(boxScope as ElnoviaContext) {
      Spinner()
    }
  }
}
