/*
 * Renders one large ghost action button for the main toolbar header inside a box, using only the
 * values captured in the constructor. The button is disabled while a modal dialog is open, and
 * mouseBlocker is always appended to the given modifier.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.ui.components.ActionLargeGhostButton
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.components.mouseBlocker

internal class MainToolbarHeaderActionIconButtonNewClosure1x1(
  val trigger: Trigger,
  val icon: ThemeKey<String>?,
  val tooltipText: String?,
  val isModalDialogOpen: Boolean,
  val anchorActionContextCollector: ActionContextCollector?,
  val modifier: Modifier,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    (box as ElnoviaContext).ActionLargeGhostButton(
      trigger = trigger,
      overrideIconKey = icon,
      overrideTooltipText = tooltipText,
      enabled = !isModalDialogOpen,
      anchorActionContextCollector = anchorActionContextCollector,
      modifier = modifier.mouseBlocker(),
    )
  }
}
