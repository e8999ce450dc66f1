/*
 * Runs the dialog content with the box scope as its ElnoviaContext receiver.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal class GotoPanelGoToPanelClosure2x1x3x2x1(private val dialogContent: @Composable ElnoviaContext.() -> Unit) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(scope: BoxScope) {
    (scope as ElnoviaContext).dialogContent()
  }
}
