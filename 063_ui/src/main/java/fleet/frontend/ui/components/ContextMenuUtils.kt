/*
 * Builds context-menu entries from a trigger. Each overload marks the action context as invoked
 * from a menu, asks collectActions for the actions that answer the trigger, and keeps only the
 * first. The composable collector overload just collects the context and passes it to the context
 * overload. The overloads with a nullable result return null when no action answers, while the
 * ElnoviaContext overload returns an entry in every case.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.actions.collectActions
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.ThemeKey
import elnovia.model.performAction
import elnovia.model.Trigger

/**
 * Collects the context while composing and passes it to the context overload, which supplies its
 * default one-line paragraph style.
 */
@Composable
fun ReadScope.ActionMenuItem(
    trigger: Trigger,
    actionContextCollector: ActionContextCollector,
    name: String? = null,
    hideDisabled: Boolean = false,
    displayIcon: Boolean = false,
    rightIcon: ThemeKey<String>? = null,
    closePopup: Boolean = true
): MenuItem.Action? =
    ActionMenuItem(
        trigger = trigger,
        context = actionContextCollector.collectActionContext(),
        name = name,
        hideDisabled = hideDisabled,
        displayIcon = displayIcon,
        rightIcon = rightIcon,
        closePopup = closePopup
    )

fun ReadScope.ActionMenuItem(
    trigger: Trigger,
    context: ActionContext,
    name: String? = null,
    paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
    hideDisabled: Boolean = false,
    displayIcon: Boolean = false,
    rightIcon: ThemeKey<String>? = null,
    closePopup: Boolean = true
): MenuItem.Action? {
    // The menu marker is added before collecting, so the actions are both checked and later
    // performed with the same prepared context.
    val preparedActionContext = context.put(CommonDataKeys.invokedFromMenu, Unit, 0)
    // Only the first collected action is used, and any other action that answers the same trigger
    // is dropped.
    val ap = collectActions(preparedActionContext, trigger).firstOrNull()

    // The result is null when nothing answers, so a caller can leave the entry out of the menu.
    return ap?.let { (action, _) ->
        ActionMenuItem(
            action = action,
            actionContext = preparedActionContext,
            name = name,
            paragraphStyle = paragraphStyle,
            hideDisabled = hideDisabled,
            displayIcon = displayIcon,
            rightIcon = rightIcon,
            closePopup = closePopup
        )
    }
}

/**
 * The menu entry of the first action that answers [trigger] in [context], always present: named
 * [name], with [description] beside it, disabled while no action answers there.
 */
@Composable
fun ElnoviaContext.ActionMenuItem(
    trigger: Trigger,
    context: ActionContext,
    name: String,
    description: String? = null,
    showShortcut: Boolean = false
): MenuItem {
    // This adds the same menu marker as the other overloads, so actions see the same context
    // wherever the entry is built.
    val preparedActionContext = context.put(CommonDataKeys.invokedFromMenu, Unit, 0)
    val item = collectActions(preparedActionContext, trigger).firstOrNull()?.let { (action, _) ->
        ActionMenuItem(
            action = action,
            actionContext = preparedActionContext,
            name = name,
            description = description,
            showShortcut = showShortcut
        )
    }
    return item ?: MenuItem.Action(text = name, description = description, enabled = false)
}

/**
 * [ActionMenuItem] with the context collected from [actionContextCollector], shown with [icon]
 * instead of the action's own one.
 */
fun ReadScope.ActionMenuItem(
    trigger: Trigger,
    actionContextCollector: ActionContextCollector,
    name: String? = null,
    icon: ThemeKey<String>?
): MenuItem.Action? {
    // The context is collected on every call, and the click handler below captures this prepared
    // copy.
    val preparedActionContext = actionContextCollector.collectActionContext().put(CommonDataKeys.invokedFromMenu, Unit, 0)
    // The function returns null when no action answers. Otherwise the presentation gives the
    // default text, the enabled state and the icon.
    val (action, presentation) = collectActions(preparedActionContext, trigger).firstOrNull() ?: return null
    return MenuItem.Action(
        text = name ?: presentation.name,
        enabled = presentation.enabled,
        icon = icon ?: presentation.icon
    ) { preparedActionContext.performAction(action) }
}
