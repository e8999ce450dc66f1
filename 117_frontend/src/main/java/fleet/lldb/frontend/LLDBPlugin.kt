/*
 * Registers LldbAttachToProcessHandler under the LLDB debugger id when the plugin loads.
 */
package fleet.lldb.frontend

import fleet.frontend.debug.attachToProcessHandler
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lldb.protocol.lldbDebuggerId

class LLDBPlugin : Plugin<Unit> {
  /**
   * The companion doubles as the plugin's key, which key returns and findPluginScope looks up.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    attachToProcessHandler(lldbDebuggerId, LldbAttachToProcessHandler())
  }
}
