package fleet.wsl.frontend

import fleet.compose.theme.components.MenuItem
import fleet.frontend.icons.IconKeys
import elnovia.ReadScope
import elnovia.model.FleetActionIds
import elnovia.ui.components.triggerToShortcut

// Menu entry for opening a WSL workspace; only offered when a WSL installation was detected
internal val WslActionsRegisterWslActionClosure : ReadScope.() -> MenuItem.Action? = {
    if (wslPath.get() != null) {
        // The trailing ellipsis marks that choosing this item opens a further dialog; the shortcut
        // is looked up from the OpenWsl action id so menu and keybinding stay in step.
        MenuItem.Action("WSL\u2026",
                        icon = IconKeys.linux,
                        shortcut = triggerToShortcut(FleetActionIds.OpenWsl.id),
                        onClick = WslActionsRegisterWslActionClosure1x1)
    }
    else {
        // Returning null drops the entry from the menu entirely rather than showing it disabled.
        null
    }
}
