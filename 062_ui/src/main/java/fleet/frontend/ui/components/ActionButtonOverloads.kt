package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ButtonStyle
import elnovia.ElnoviaContext
import elnovia.model.Trigger
import org.jetbrains.annotations.Nls

/**
 * [actionButton] in the given [style], labelled [text]; the trigger is named [action].
 */
@Composable
fun ElnoviaContext.actionButton(
  action: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) text: String,
  style: ButtonStyle,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  actionButton(action, style = style, label = text, shortcutHintPosition = shortcutHintPosition)
}

/**
 * [actionButton] whose shortcut is shown on the button itself only when [showShortcut] is set;
 * otherwise it stays in the tooltip.
 */
@Composable
fun ElnoviaContext.actionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String?,
  showShortcut: Boolean,
) {
  actionButton(trigger, overrideText, shortcutHintPosition = shortcutHintPosition(showShortcut))
}

/**
 * [primaryActionButton] whose shortcut is shown on the button itself only when [showShortcut] is
 * set; otherwise it stays in the tooltip.
 */
@Composable
fun ElnoviaContext.primaryActionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String?,
  showShortcut: Boolean,
) {
  primaryActionButton(trigger, overrideText, shortcutHintPosition = shortcutHintPosition(showShortcut))
}

private fun shortcutHintPosition(showShortcut: Boolean): ShortcutHintPosition =
  if (showShortcut) ShortcutHintPosition.Inline else ShortcutHintPosition.Tooltip
