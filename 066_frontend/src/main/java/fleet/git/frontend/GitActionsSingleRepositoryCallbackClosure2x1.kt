/*
 * Binds a suspend callback to a fixed repository and branch, giving a plain perform handler.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.LookupScope
import elnovia.model.PerformScope

internal class GitActionsSingleRepositoryCallbackClosure2x1(
  private val scope: PluginScope,
  private val callback: suspend (LookupScope, RepositoryEntity, VcsBranch) -> Unit,
  private val currentRepository: RepositoryEntity,
  private val currentBranch: VcsBranch,
) : (PerformScope) -> Unit {
  override fun invoke(value: PerformScope) {
    // Launches in the plugin scope so this non-suspending handler returns at once; the perform
    // scope is also passed as the callback's lookup scope.
    scope.launch {
      callback(value, currentRepository, currentBranch)
    }
  }
}
