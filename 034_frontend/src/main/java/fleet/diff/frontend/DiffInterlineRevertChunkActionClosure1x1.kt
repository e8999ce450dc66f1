/*
 * Action callback that applies the captured chunk operation with the plugin scope and ignores the
 * perform scope it receives.
 */
package fleet.diff.frontend

import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope

internal class DiffInterlineRevertChunkActionClosure1x1(private val revertChunk: ApplyChunk, private val pluginScope: PluginScope) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    revertChunk.apply(pluginScope)
  }
}
