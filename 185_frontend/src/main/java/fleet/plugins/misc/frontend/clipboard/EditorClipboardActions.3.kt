package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/**
 * Registers the editor clipboard actions; pluginScope is not read here.
 */
fun ContributionScope.clipboardActions(pluginScope: PluginScope) {
  actions(EditorClipboardActionsClipboardActionsClosure)
}
