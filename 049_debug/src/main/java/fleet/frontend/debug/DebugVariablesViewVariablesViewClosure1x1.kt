/*
 * When invoked, starts an asynchronous change in the plugin scope that syncs the watches of the
 * captured active frame.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugStackFrameEntity
import fleet.kernel.plugins.PluginScope

internal class DebugVariablesViewVariablesViewClosure1x1(
  private val pluginScope: PluginScope,
  private val activeFrame: DebugStackFrameEntity,
): () -> Unit {
  override fun invoke() {
    pluginScope.changeAsync {
      syncWatches(activeFrame)
    }
  }
}
