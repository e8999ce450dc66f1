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
 * [actionButton] in the given [style], labelled [text] and with the [tooltip] text of the caller's choosing; the
 * trigger is named [action].
 */
@Composable
fun ElnoviaContext.actionButton(
  action: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) text: String,
  tooltip: String?,
  style: ButtonStyle,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  actionButton(action, style = style, label = text, tooltip = tooltip, shortcutHintPosition = shortcutHintPosition)
}

/**
 * [actionButton] in the given [style] for callers that name the label `name` and the tooltip text `description`;
 * the vararg is unused.
 */
@Composable
fun ElnoviaContext.actionButton(
  trigger: Trigger,
  vararg noClash: Unit,
  @Nls(capitalization = Nls.Capitalization.Title) name: String,
  description: String?,
  style: ButtonStyle,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  actionButton(trigger, style = style, label = name, tooltip = description, shortcutHintPosition = shortcutHintPosition)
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
