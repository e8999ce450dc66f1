/*
 * Plugin entry point for debugging. On load it installs the debug contributions, registers an
 * interline renderer for breakpoint settings, and starts a worker that keeps each line
 * breakpoint's condition in step with its settings prompt.
 */
package fleet.frontend.debug

import fleet.common.debug.updateBreakpointData
import fleet.frontend.entityInterlineRenderer
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.protocol.debug.LineBreakpoint

class DebugPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = DebugPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    attachDebuggerEntrypoint()
    breakpointsTab(pluginScope)
    editorRunAndDebugPanel()
    exceptionGotoProvider()
    installDebugActions()
    registerDebugActionIds()
    registerDebugConsole()
    registerDebugView()
    // Each breakpoint settings interline is drawn by building its view from the plugin scope and
    // invoking it with this scope, the interline and the map.
    entityInterlineRenderer(BreakpointSettingsInterlineEntity::class) { interline, map ->
      breakpointSettingsInterlineEntityView(pluginScope).invoke(
        this, interline, map
      )
    }
    // The text of a breakpoint's settings prompt is its condition, sent to the debuggers with it.
    worker("breakpoint condition from its settings") {
      // Each settings interline yields a pair of its breakpoint and the prompt's current text, and
      // launchOnEach runs a change for each pair. Blank text such as "  " sets the condition to
      // null, and breakpoints that are not LineBreakpoint are returned unchanged.
      each(BreakpointSettingsInterlineEntity)
        .map { it.breakpointAnchorEntity.debugBreakpointEntity to it.promptDocumentEntity.text.charSequence().toString() }
        .launchOnEach { (breakpoint, text) ->
          change { updateBreakpointData(breakpoint) { (it as? LineBreakpoint)?.copy(condition = text.ifBlank { null }) ?: it } }
        }
    }
  }

  /**
   * The companion is the plugin's key, so key above points back to this object.
   */
  companion object : Plugin.Key<Unit>
}
