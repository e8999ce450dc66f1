/*
 * Registers self-profiling features when the plugin loads: a notification category, three actions
 * built from the plugin scope, a renderer for the parameters dialog, a worker that runs
 * finishProfiling, and a profiling widget in the window header bar.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.actions.actions
import fleet.frontend.entityRenderer
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class SelfProfilingPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as the plugin key, so every instance reports the same key.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = SelfProfilingPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    notificationCategory(profilingCategory)

    actions(
      startStopProfilingAction(pluginScope),
      takeDiagSnapshotsAction(pluginScope),
      captureMemSnapshotAction(pluginScope)
    )

    // The renderer's second lambda argument is ignored.
    entityRenderer(ProfilingParametersDialog::class) { entity, _ -> renderProfilingParametersDialog(entity) }
    worker("Profiling Finisher") {
      finishProfiling()
    }

    // Creates an entity placing profilingWidget in the window header bar.
    new(WindowHeaderBarExtensionEntity) {
      this[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.profilingWidget
      this[WindowHeaderBarExtensionEntity.barAttr] = WindowHeaderBar {
        profilingWidget()
      }
    }
  }
}
