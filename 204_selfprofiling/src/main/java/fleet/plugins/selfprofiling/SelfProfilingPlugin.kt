/*
 * Loads the self-profiling plugin. It registers the profiling notification category, three
 * profiling actions, a parameters dialog, a background worker that runs finishProfiling, and a
 * window-header extension that holds the stop widget. The actions and the dialog's setup receive
 * pluginScope.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.actions.actions
import fleet.frontend.dialogRenderer
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class SelfProfilingPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = SelfProfilingPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    notificationCategory(ProfilingCategory)
    actions(
      startStopProfilingAction(pluginScope),
      takeDiagSnapshotsAction(pluginScope),
      captureMemSnapshotAction(pluginScope)
    )
    // initEntity builds the ProfilingParametersEntity that the renderer later receives as entity.
    // It fills the entity's options from getOrCreateProfilingParameters.
    dialogRenderer(
      key = selfProfilingDialogKey,
      initEntity = {
        val profilingParameters = this.getOrCreateProfilingParameters(pluginScope)
        new(ProfilingParametersEntity) {
          it[ProfilingParametersEntity.optionsAttr] = profilingParameters
          it[ProfilingParametersEntity.callbackAttr] = { profilerId ,sessionName ->  }
        }
      },
      renderer = { entity, _ ->
        renderProfilingParametersDialog(entity)
      }
    )
    worker("Profiling Finisher") {
      finishProfiling()
    }

    // The header entry is keyed profilingWidget. The widget itself draws nothing unless a session
    // is active.
    new(WindowHeaderBarExtensionEntity) {
      it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.profilingWidget
      it[WindowHeaderBarExtensionEntity.barAttr] = WindowHeaderBar {
        profilingWidget()
      }
    }
  }

  companion object : Plugin.Key<Unit>
}
