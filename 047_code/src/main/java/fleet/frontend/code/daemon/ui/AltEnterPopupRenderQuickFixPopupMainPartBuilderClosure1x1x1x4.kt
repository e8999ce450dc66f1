/*
 * Draws a horizontal separator stretched to the full available width; it keeps no state.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.horizontalSeparator
import elnovia.ElnoviaContext

internal object AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x4 : Function1<ElnoviaContext, Unit> {
  override fun invoke(scope: ElnoviaContext) {
    scope.horizontalSeparator(Modifier.fillMaxWidth())
  }

}
