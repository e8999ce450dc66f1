/*
 * Draws an icon-style button for one action inside a tooltip's content. It gets the label, icon
 * and enabled state from optional overrides and a possibly absent presentation. The click handler
 * receives the context transform together with the anchor collector and the trigger.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Analytics
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.ThemeKey
import elnovia.model.Trigger

internal class ActionButtonActionGhostButtonClosure3x1x1(
  val overrideIconKey: ThemeKey<String>?,
  val presentation: ActionPresentation?,
  val overrideTooltipText: String?,
  val style: ButtonStyle,
  val enabled: Boolean,
  val trigger: Trigger,
  val transformActionContext: ((ClosureContext, ActionContext) -> ActionContext),
  val anchorActionContextCollector: ActionContextCollector
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(withTooltip: ElnoviaContext) {
    // The text label is shown only when there is no icon to display
    withTooltip.Button(name = if (overrideIconKey == null && presentation?.icon == null) {
                         overrideTooltipText ?: presentation?.name
                       }
                       else {
                         null
                       },
                       icon = overrideIconKey ?: presentation?.icon,
                       style = style,
                       enabled = enabled && (presentation?.enabled ?: false),
                       metadata = Analytics.Metadata(Analytics.ComponentType.Button, trigger),
                       onClick = ActionButtonActionGhostButtonClosure3x1x1x1(transformActionContext, anchorActionContextCollector, trigger))
  }
}
