/*
 * Box-scoped composable that renders the public preview version. The box scope must also be an
 * ElnoviaContext, or the cast throws.
 */
package fleet.supervisor.impl.welcomescreen

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import elnovia.ElnoviaContext

internal object WelcomeScreenWorkspaceEmptyStateClosure2x2 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      (boxScope as ElnoviaContext).PublicPreviewVersion()
    }
  }
}
