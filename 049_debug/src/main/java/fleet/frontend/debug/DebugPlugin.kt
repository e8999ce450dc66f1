package fleet.frontend.debug

import fleet.frontend.entityInterlineRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class DebugPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = DebugPlugin

  /**
   * Registers every debug feature when the plugin loads.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    attachDebuggerEntrypoint()
    breakpointsTab(pluginScope)
    editorRunAndDebugPanel()
    exceptionGotoProvider()
    installDebugActions()
    registerDebugActionIds()
    registerDebugConsole()
    registerDebugView()
    // Breakpoint settings interlines are drawn by a view built from the plugin scope.
    entityInterlineRenderer(BreakpointSettingsInterlineEntity::class) { interline, map ->
      breakpointSettingsInterlineEntityView(pluginScope).invoke(
        this, interline, map
      )
    }
  }

  companion object : Plugin.Key<Unit>
}
