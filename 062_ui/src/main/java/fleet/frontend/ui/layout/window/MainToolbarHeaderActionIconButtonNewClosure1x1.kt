/*
 * Adapts a large ghost action button into a box-content lambda. The constructor captures
 * everything the button needs, and invoke renders the button inside the given box.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.ui.components.ActionLargeGhostButton
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.components.mouseBlocker

internal class MainToolbarHeaderActionIconButtonNewClosure1x1(
  private val trigger: Trigger,
  private val icon: ThemeKey<String>,
  private val tooltipText: String,
  private val isModalDialogOpen: Boolean,
  private val anchorActionContextCollector: ActionContextCollector,
  private val modifier: Modifier,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    // The button is disabled exactly while a modal dialog is open. mouseBlocker is appended after
    // the caller's modifier. The box scope must also be an ElnoviaContext, or the cast below
    // throws.
    val isEnabled = !isModalDialogOpen
    (box as ElnoviaContext).ActionLargeGhostButton(trigger, icon, tooltipText, isEnabled, anchorActionContextCollector, modifier = modifier.mouseBlocker())
  }
}
