/*
 * Draws a ghost button with a tooltip for the first action collected under the given trigger. It
 * falls back to an empty Box while no action list is available. Actions are collected with the
 * anchor collector's context when one is present, otherwise with its own collector.
 * transformActionContext is applied both before collecting and before performing on click. Tooltip
 * text, icon and label each prefer the override values over the presentation.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Analytics
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.frontend.actions.collectActions
import fleet.frontend.ui.db.withActionContext
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.model.performAction

internal class ActionButtonActionGhostButtonClosure3x1(
  private val anchorActionContextCollector: ActionContextCollector?,
  private val actionContextCollector: ActionContextCollector,
  private val overrideTooltipText: String?,
  private val trigger: Trigger,
  private val overrideIconKey: ThemeKey<String>?,
  private val style: ButtonStyle,
  private val enabled: Boolean,
  private val transformActionContext: (ClosureContext, ActionContext) -> ActionContext,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(modifier: ElnoviaContext) {
    // The transform runs on the collected context before collectActions, so the visible action and
    // the action performed on click see the same shape of context.
    val actions = modifier.withActionContext(anchorActionContextCollector ?: actionContextCollector) {
      collectActions(
        transformActionContext(modifier, this),
        trigger,
      )
    }.value

    // A null result renders an empty Box instead of a button, so the slot is still filled.
    if (actions != null) {
      // Only the first action's presentation is used. An empty list gives null, so the button
      // stays disabled and the tooltip shows only the override text, if any.
      val presentation = actions.firstOrNull()?.second
      modifier.withTooltip(
        text = overrideTooltipText ?: presentation?.name,
        trigger = trigger,
      ) {
        // The button is enabled only when the enabled flag is true and the presentation is present
        // and enabled. On click, the chosen context passes through transformActionContext again
        // before performAction.
        Button(
          // the label is shown only when there is no icon at all
          text = if (overrideIconKey == null && presentation?.icon == null) overrideTooltipText ?: presentation?.name else null,
          iconKey = overrideIconKey ?: presentation?.icon,
          style = style,
          enabled = enabled && (presentation?.enabled == true),
          metadata = Analytics.Metadata(
            Analytics.ComponentType.Button,
            trigger,
          ),
          onClick = {
            // prefer the anchor's context, keeping the initiator of this button
            val actionContext = anchorActionContextCollector?.collectActionContext()?.let { anchorActionContext ->
              anchorActionContext.put(CommonDataKeys.initiator, this.actionContext[CommonDataKeys.initiator]!!)
              ?: this.actionContext
            } ?: this.actionContext

            performAction(
              actionContext = transformActionContext(this, actionContext),
              trigger = trigger,
            )
          },
        )
      }
    } else {
      Box(Modifier)
    }
  }
}
