/*
 * Renders a button for the first collected action, or an empty focus placeholder when there is no
 * action list. The shortcut hint position picks the layout. Inline puts the trigger's shortcut
 * inside the button. Tooltip wraps the button in a tooltip and attaches the retaining focus
 * requester to it. In both layouts the click handler is built from the anchor's context collector
 * and the trigger, and explicit text and icon overrides take priority over the action's
 * presentation.
 */
package fleet.frontend.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Analytics
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.withTooltip
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.components.triggerToShortcut

internal class ActionButtonActionButtonClosure1x1(
  private val actions: List<Pair<Action, ActionPresentation>>?,
  val shortcutHintPosition: ShortcutHintPosition,
  private val overrideTooltipText: String?,
  val trigger: Trigger,
  private val overrideText: String?,
  val displayIcon: Boolean,
  private val overrideIconKey: ThemeKey<String>?,
  private val retainingFocusRequester: FocusRequester,
  private val style: ButtonStyle,
  private val anchorActionContextCollector: ActionContextCollector,
) : ((ElnoviaContext) -> Unit) {
  override fun invoke(withModifier: ElnoviaContext) {
    // A null list gives the placeholder, but an empty list draws nothing at all, because
    // firstOrNull yields null and no branch runs.
    if (actions != null) {
      // Only the presentation of the first pair is read, and the Action object itself is ignored
      // here.
      actions.firstOrNull()?.let { (_, presentation) ->
        when (shortcutHintPosition) {
          // In the inline layout the icon is shown whenever one resolves, since displayIcon is not
          // checked on this path, and no focus requester is attached.
          ShortcutHintPosition.Inline -> withModifier.Button(name = overrideText ?: presentation.name,
                                                             shortcutHint = withModifier.triggerToShortcut(trigger),
                                                             icon = overrideIconKey ?: presentation.icon,
                                                             style = style,
                                                             enabled = presentation.enabled,
                                                             metadata = Analytics.Metadata(Analytics.ComponentType.Button, trigger),
                                                             onClick = ActionButtonActionButtonClosure1x1x1x2(anchorActionContextCollector, trigger))
          // The tooltip text falls back to the presentation name when no override is given, so the
          // tooltip and the button label can match.
          ShortcutHintPosition.Tooltip -> withModifier.withTooltip(overrideTooltipText ?: presentation.name,
                                                                   trigger = trigger,
                                                                   content = {
            Button(name = overrideText ?: presentation.name,
                   modifier = Modifier.focusRequester(retainingFocusRequester),
                   icon = if (displayIcon) overrideIconKey ?: presentation.icon else null,
                   style = style,
                   enabled = presentation.enabled,
                   metadata = Analytics.Metadata(Analytics.ComponentType.Button, trigger),
                   onClick = ActionButtonActionButtonClosure1x1x1x1x1(anchorActionContextCollector, trigger))
          })
        }
      }
    }
    else {
      // Without actions, a focus target is still kept and tied to retainingFocusRequester, so
      // requests made through it have somewhere to land.
      withModifier.Box(modifier = Modifier.placeholderFocusTarget(ActionButtonActionButtonClosure1x1x2(retainingFocusRequester)))
    }
  }
}
