/*
 * Composable buttons that run the action bound to a Trigger. Each style wrapper takes a
 * ButtonStyle from the theme and forwards its arguments to the styled actionButton. That function
 * keeps a FocusRequester and an ActionContextCollector for each button. It reads the actions
 * through withActionContext, using either the anchor collector or its own, and passes everything
 * to withModifier. The ghost-button overloads rename or combine parameters until they reach the
 * styled ActionGhostButton. That one adds its own collector to the caller's modifier and passes on
 * both collectors together with the context transform. Overloads are told apart by required
 * parameters and named arguments, and vararg Unit parameters keep their signatures from clashing.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.*
import fleet.frontend.ui.db.withActionContext
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.withModifier
import elnovia.ui.core.boundary
import org.jetbrains.annotations.Nls

/**
 * Primary-styled button. The style is the only thing that differs from actionButton. overrideText
 * is the second positional argument, so actionButton(trigger, "Run") sets the label.
 */
@Composable
fun ElnoviaContext.primaryActionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title)
  overrideText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  val buttonStyle = primaryButtonStyle()
  // Passing style by name picks the overload declared with a required style. The overload without
  // style has no such parameter, so it cannot match.
  actionButton(trigger, overrideText, overrideIconKey = overrideIconKey, anchorActionContextCollector = anchorActionContextCollector, style = buttonStyle, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

/**
 * The private size and danger variants below follow the same pattern. Each one only swaps the
 * theme style function and forwards every other argument unchanged.
 */
@Composable
private fun ElnoviaContext.largePrimaryActionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  val buttonStyle = largePrimaryButtonStyle()
  actionButton(trigger, overrideText, overrideIconKey = overrideIconKey, anchorActionContextCollector = anchorActionContextCollector, style = buttonStyle, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

@Composable
private fun ElnoviaContext.smallPrimaryActionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  val buttonStyle = smallPrimaryButtonStyle()
  actionButton(trigger, overrideText, overrideIconKey = overrideIconKey, anchorActionContextCollector = anchorActionContextCollector, style = buttonStyle, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

/**
 * Default-styled entry point. A call with no style resolves here, because every other actionButton
 * overload needs a style argument.
 */
@Composable
fun ElnoviaContext.actionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  val buttonStyle = buttonStyle()
  actionButton(trigger, overrideText, overrideIconKey = overrideIconKey, anchorActionContextCollector = anchorActionContextCollector, style = buttonStyle, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

@Composable
private fun ElnoviaContext.smallActionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  val buttonStyle = smallButtonStyle()
  actionButton(trigger, overrideText, overrideIconKey = overrideIconKey, anchorActionContextCollector = anchorActionContextCollector, style = buttonStyle, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

@Composable
private fun ElnoviaContext.dangerousActionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  val buttonStyle = dangerousButtonStyle()
  actionButton(trigger, overrideText, overrideIconKey = overrideIconKey, anchorActionContextCollector = anchorActionContextCollector, style = buttonStyle, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

@Composable
private fun ElnoviaContext.smallDangerousActionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  val buttonStyle = smallDangerousButtonStyle()
  actionButton(trigger, overrideText, overrideIconKey = overrideIconKey, anchorActionContextCollector = anchorActionContextCollector, style = buttonStyle, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

/**
 * The shared implementation that all actionButton overloads reach. overrideTooltipText can only be
 * set here or through the label/tooltip overload.
 */
@Composable
fun ElnoviaContext.actionButton(
  trigger: Trigger,
  @Nls(capitalization = Nls.Capitalization.Title) overrideText: String? = null,
  overrideTooltipText: String? = null,
  overrideIconKey: ThemeKey<String>? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  style: ButtonStyle,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) = boundary {
  // remember keeps one FocusRequester for this button across recompositions, so focus requests
  // keep aiming at the same node.
  val focusRequester = remember { FocusRequester() }
  // A collector created once for each button instance. Making it outside remember would replace it
  // on every recomposition and lose what it has collected.
  val actionContextCollector = remember {
    ActionContextCollector()
  }
  // falls back to this button's own collector when no anchor collector is given
  val collectorToProvide = anchorActionContextCollector ?: actionContextCollector
  // The anchor collector, when one is given, is the one handed to withActionContext. The button's
  // own collector is only used as the fallback. .value reads the current result during this
  // composition.
  val actions = withActionContext(collectorToProvide, ActionButtonActionButtonActionsClosure1x1(trigger)).value
  // The modifier always carries this button's own collector, even when an anchor collector was
  // chosen above. So the collector that is attached and the collector that is provided can be
  // different objects.
  val modifier = Modifier.actionContextCollector(actionContextCollector)
  // Every display input and the chosen collector go into one closure object. A new argument has to
  // be added both here and to that closure's constructor.
  withModifier(modifier, ActionButtonActionButtonClosure1x1(actions, shortcutHintPosition, overrideTooltipText, trigger, overrideText,
                                                            displayIcon, overrideIconKey, focusRequester, style,
                                                            collectorToProvide))
}

/**
 * Styled button with a label and a tooltip of the caller's choosing; style comes before label so
 * that positional calls keep going to the overloads above.
 */
@Composable
fun ElnoviaContext.actionButton(
  trigger: Trigger,
  style: ButtonStyle,
  @Nls(capitalization = Nls.Capitalization.Title) label: String,
  tooltip: String? = null,
  displayIcon: Boolean = true,
  shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Tooltip,
) {
  // Only named arguments are used, so overrideIconKey and anchorActionContextCollector stay null.
  // For example, label "Save" becomes overrideText "Save".
  actionButton(trigger, overrideText = label, overrideTooltipText = tooltip, style = style, displayIcon = displayIcon, shortcutHintPosition = shortcutHintPosition)
}

/**
 * Ghost button in the default ghost style. It keeps dependencies in its signature and forwards it.
 */
@Composable
fun ElnoviaContext.ActionGhostButton(
  trigger: Trigger,
  overrideIconKey: ThemeKey<String>? = null,
  overrideTooltipText: String? = null,
  enabled: Boolean = true,
  anchorActionContextCollector: ActionContextCollector? = null,
  dependencies: List<Any> = emptyList(),
  modifier: Modifier = Modifier,
  transformActionContext: ClosureContext.(action: ActionContext) -> ActionContext = ActionButtonActionGhostButtonClosure,
) {
  val buttonStyle = ghostButtonStyle()
  // Positional delegation to the styled overload, so this argument order must match that signature
  // exactly: trigger, style, icon, tooltip, enabled, anchor, dependencies, modifier, transform.
  ActionGhostButton(trigger, buttonStyle, overrideIconKey, overrideTooltipText, enabled, anchorActionContextCollector, dependencies, modifier, transformActionContext)
}

/**
 * [ActionGhostButton] for callers that name the icon `iconKey` and the tooltip text `hint`; the vararg is unused.
 */
@Composable
fun ElnoviaContext.ActionGhostButton(
  trigger: Trigger,
  vararg noClash: Unit,
  iconKey: ThemeKey<String>?,
  hint: String? = null,
  modifier: Modifier = Modifier,
) {
  // No style is passed, and the styled overloads require one, so this call resolves to the default
  // ghost-style overload. The vararg keeps this signature distinct, because arguments written
  // after it must be named.
  ActionGhostButton(trigger, overrideIconKey = iconKey, overrideTooltipText = hint, modifier = modifier)
}

/**
 * [ActionGhostButton] for callers that name the trigger `id`, the icon `icon` and the tooltip text `tooltip`; [data]
 * adds what the action needs to the action context it runs in (for example the place to navigate to). The vararg is
 * unused.
 */
@Composable
fun ElnoviaContext.ActionGhostButton(
  vararg noClash: Unit,
  id: Trigger,
  icon: ThemeKey<String>?,
  tooltip: String? = null,
  modifier: Modifier = Modifier,
  data: (ActionContext) -> ActionContext,
) {
  // Because the vararg comes first, id, icon, tooltip and data can only be passed by name. The
  // lambda wraps data and ignores the ClosureContext receiver.
  ActionGhostButton(id, overrideIconKey = icon, overrideTooltipText = tooltip, modifier = modifier, transformActionContext = { data(it) })
}

/**
 * [ActionGhostButton] in the given [style] that is also disabled while any of the [disabled] conditions holds.
 */
@Composable
fun ElnoviaContext.ActionGhostButton(
  trigger: Trigger,
  style: ButtonStyle,
  overrideIconKey: ThemeKey<String>?,
  overrideTooltipText: String?,
  enabled: Boolean,
  disabled: List<Boolean>,
  modifier: Modifier = Modifier,
) {
  // Example: enabled = true with disabled = [false, true] gives false. An empty disabled list
  // leaves enabled unchanged. Five positional arguments fit the styled overload, while this
  // overload needs disabled, so the call does not recurse.
  ActionGhostButton(trigger, style, overrideIconKey, overrideTooltipText, enabled && disabled.none { it }, modifier = modifier)
}

@Composable
fun ElnoviaContext.ActionGhostButton(
  trigger: Trigger,
  style: ButtonStyle,
  overrideIconKey: ThemeKey<String>? = null,
  overrideTooltipText: String? = null,
  enabled: Boolean = true,
  anchorActionContextCollector: ActionContextCollector? = null,
  dependencies: List<Any> = emptyList(),
  modifier: Modifier = Modifier,
  transformActionContext: ClosureContext.(action: ActionContext) -> ActionContext = ActionButtonActionGhostButtonClosure2,
) = boundary {
  // Remembered for the same reason as in actionButton, so each ghost button keeps one collector
  // across recompositions.
  val actionContextCollector = remember {
    ActionContextCollector()
  }
  // Unlike actionButton, which starts from an empty Modifier, the collector is chained onto the
  // caller's modifier. This keeps the caller's layout and other modifiers.
  val collectorModifier = modifier.actionContextCollector(actionContextCollector)
  // No fallback between the two collectors is chosen here. The anchor and the button's own
  // collector are both passed to the closure, along with enabled and transformActionContext.
  withModifier(collectorModifier, ActionButtonActionGhostButtonClosure3x1(anchorActionContextCollector, actionContextCollector, overrideTooltipText, trigger, overrideIconKey, style, enabled, transformActionContext))
}

@Composable
fun ElnoviaContext.ActionLargeGhostButton(
  trigger: Trigger,
  overrideIconKey: ThemeKey<String>? = null,
  overrideTooltipText: String? = null,
  enabled: Boolean = true,
  anchorActionContextCollector: ActionContextCollector? = null,
  dependencies: List<Any> = emptyList(),
  modifier: Modifier = Modifier,
  transformActionContext: ClosureContext.(action: ActionContext) -> ActionContext = ActionButtonActionLargeGhostButtonClosure,
) {
  // Large ghost style. The forwarding is positional and identical to the default ghost button, so
  // it depends on the same parameter order.
  val buttonStyle = largeGhostButtonStyle()
  ActionGhostButton(trigger, buttonStyle, overrideIconKey, overrideTooltipText, enabled, anchorActionContextCollector, dependencies, modifier, transformActionContext)
}
