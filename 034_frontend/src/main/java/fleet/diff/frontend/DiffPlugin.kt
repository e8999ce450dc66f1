/*
 * Plugin entry point whose load registers the diff feature's editor extensions, interlines, gutter
 * widgets, tab view types, actions and context menus, and starts its modal watcher, tab diff
 * updates and cross-file change notification worker.
 */
package fleet.diff.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class DiffPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = DiffPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerDiffExtensionsForEditor()
    registerDiffEditorInterlines(pluginScope)
    registerDiffGutterWidgets()
    diffViewGalleryExt()

    registerCrossTabChangeTabViewType(pluginScope)
    registerDiffTabViewType(pluginScope)

    registerDiffActions()
    registerDiffFileContextMenuExtenders()
    watchDiffModal(pluginScope)
    updateTabDiff()
    startCrossFileChangeNotificationWorker(pluginScope)
  }
}
