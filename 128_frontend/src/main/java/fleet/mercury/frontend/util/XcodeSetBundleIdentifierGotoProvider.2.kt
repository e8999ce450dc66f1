package fleet.mercury.frontend.util

import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.RunTask

import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey

/**
 * Keys carry what the provider needs across the panel boundary, since createProvider sees only the
 * ActionContext.
 */
internal val GoToXcodeSetBundleIdentifierSharedProjectRootKey = UniqueDataKey<SharedProjectRootEntity>("mercury/go-to/xcode-set-bundle-identifier-shared-project-root")
internal val GoToXcodeSetBundleIdentifierRunTaskKey = UniqueDataKey<RunTask>("mercury/go-to/xcode-set-bundle-identifier-run-task")

fun setBundleIdentifierAction(pluginScope: PluginScope, projectRoot: SharedProjectRootEntity, task: RunTask) {
  // With no focused window there is nowhere to show the panel, so the action does nothing.
  val window = lastFocusedWindowOrNull() ?: return
  val actionContext = ActionContext().put(FleetDataKeys.window, window)

  performGotoPanelAction(
    listOf(XcodeSetBundleIdentifierGotoProviderFactory.ID),
    pluginScope,
    actionContext,
  ) { ctx ->
    ctx.put(GoToXcodeSetBundleIdentifierSharedProjectRootKey, projectRoot)
      .put(GoToXcodeSetBundleIdentifierRunTaskKey, task)
  }
}
