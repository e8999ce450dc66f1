package fleet.frontend.layout

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Deferred

/** Closes [dialog] in [pluginScope], when it still exists. */
fun closeDialog(pluginScope: PluginScope, dialog: LegacyDialogEntity): Deferred<Unit> =
  pluginScope.closeDialog(dialog)
