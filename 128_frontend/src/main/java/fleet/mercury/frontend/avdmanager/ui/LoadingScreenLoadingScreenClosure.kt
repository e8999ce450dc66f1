package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.Spinner
import elnovia.ElnoviaContext

internal object LoadingScreenLoadingScreenClosure : @Composable (BoxScope) -> Unit {
  /**
   * The cast fails at runtime if the scope passed in is not a ElnoviaContext.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).Spinner()
  }
}
