/*
 * Renders a button for the first action collected for a trigger, or a focus placeholder when there
 * is no action list. A null list draws the placeholder Box, while an empty list draws nothing. The
 * Tooltip hint position wraps the button in withTooltip and hands the button settings to a
 * separate anchor builder. The Inline position draws the Button here, with its shortcut taken from
 * triggerToShortcut. Clicks go through an object built from the anchor action context collector
 * and the trigger, not through the Action held in the pair.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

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
    private val shortcutHintPosition: ShortcutHintPosition,
    private val overrideTooltipText: String?,
    private val trigger: Trigger,
    private val overrideText: String?,
    private val displayIcon: Boolean,
    private val overrideIconKey: ThemeKey<String>?,
    private val retainingFocusRequester: FocusRequester,
    private val style: ButtonStyle,
    private val anchorActionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * Runs inside the Elnovia context, which the nested Button, Box and withTooltip calls need.
     */
    @Composable
    override operator fun invoke(context: ElnoviaContext) {
        with(context) {
            if (actions != null) {
                // An empty list returns early, so the composable emits nothing at all, not even
                // the focus placeholder.
                val firstAction = actions.firstOrNull() ?: return
                // Only the presentation is used, and the Action itself is discarded, so the name,
                // icon and enabled state come from the first pair alone.
                val (_, actionPresentation) = firstAction
                when (shortcutHintPosition) {
                    ShortcutHintPosition.Tooltip -> {
                        // The tooltip text falls back to the presentation name when no override
                        // text is given.
                        withTooltip(
                            text = overrideTooltipText ?: actionPresentation.name,
                            trigger = trigger,
                            anchorBuilder = ActionButtonActionButtonClosure1x1x1x1(
                                overrideText,
                                actionPresentation,
                                displayIcon,
                                overrideIconKey,
                                retainingFocusRequester,
                                trigger,
                                style,
                                anchorActionContextCollector,
                            ),
                        )
                    }

                    ShortcutHintPosition.Inline -> {
                        val text = overrideText ?: actionPresentation.name
                        // When displayIcon is false, the icon is null even if overrideIconKey is
                        // set. Otherwise the override takes precedence over the presentation icon.
                        val icon = if (displayIcon) overrideIconKey ?: actionPresentation.icon else null
                        // The enabled state follows the presentation, and the analytics metadata
                        // tags this as a Button component keyed by the trigger.
                        Button(
                            text = text,
                            icon = icon,
                            style = style,
                            enabled = actionPresentation.enabled,
                            shortcut = triggerToShortcut(trigger),
                            analyticsMetadata = Analytics.Metadata(Analytics.ComponentType.Button, trigger),
                            onClick = ActionButtonActionButtonClosure1x1x1x2(
                                anchorActionContextCollector,
                                trigger,
                            ),
                        )
                    }
                }
            } else {
                // No actions: keep a focus placeholder so the retaining requester has a target
                Box(modifier = Modifier.placeholderFocusTarget(
                    ActionButtonActionButtonClosure1x1x2(retainingFocusRequester)
                ))
            }
        }
    }
}
