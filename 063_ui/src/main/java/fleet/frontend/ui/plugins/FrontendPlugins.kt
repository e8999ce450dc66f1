/*
 * Registers a goto provider for reloading plugins under its ID, plus an action that opens it under
 * the same alias; the action's presentation returns null outside internal mode, so the action only
 * appears there.
 */
package fleet.frontend.ui.plugins

import fleet.common.isInternalMode
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionId

fun ContributionScope.pluginReloading() {
    // The companion object serves as the provider factory, and its ID is also passed as the
    // action's alias below.
    gotoProviderFactory(ReloadPluginGoToProvider.Companion.ID, ReloadPluginGoToProvider.Companion)
    actions(
        showGotoProviderAction(
            id = ActionId("reload-plugin"),
            title = "Reload Plugin…",
            aliases = listOf(ReloadPluginGoToProvider.Companion.ID),
            presentation = { _, defaultPresentation ->
                // Only shown in internal mode
                if (isInternalMode() == false) {
                    // Returning null instead of the default presentation hides the action.
                    null
                } else {
                    defaultPresentation
                }
            },
        )
    )
}
