/*
 * Action callback that closes the captured toolbar inside an asynchronous change started from the
 * plugin scope.
 */
package fleet.diff.frontend

import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope

internal class DiffInterlineCloseInterlineActionClosure1x1(private val pluginScope: PluginScope, private val toolbar: InlineGitToolbarEntity) : (PerformScope) -> Unit {
  /**
   * The perform scope argument is never read.
   */
  override fun invoke(performScope: PerformScope) {
    pluginScope.changeAsync {
      toolbar.close(this)
    }
  }
}
