/*
 * Hooks the LLDB debugger into the DAP debugger list by calling dapDebugger with lldbDebuggerId,
 * and creates an attach-task launcher entity when the plugin loads.
 */
package fleet.lldb.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lldb.protocol.LldbAttachTask
import fleet.lldb.protocol.lldbDebuggerId
import fleet.plugins.dap.workspace.dapDebugger
import fleet.workspace.run.api.RunTaskLauncher

class LLDBWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = LLDBWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    dapDebugger(lldbDebuggerId) { lldbDebuggerSupport }

    new(LldbAttachTaskLauncher) {
      // The new launcher entity is tagged with LldbAttachTask.TYPE through
      // RunTaskLauncher.typeAttr.
      it[RunTaskLauncher.typeAttr] = LldbAttachTask.TYPE
    }
  }
}
