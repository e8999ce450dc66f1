/*
 * A suspend callback that moves the required editor to the next change of an already resolved HEAD
 * document diff. It runs inside the given coroutine scope and passes false as the final flag.
 */
package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.diff.frontend.DocumentDiff
import fleet.diff.frontend.selectNextChange
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure19x1x1x1(private val performScope: PerformScope, private val editor: Requirement<EditorEntity>, private val pluginScope: PluginScope, private val headDiff: DocumentDiff) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // The editor requirement is resolved through the stored perform scope twice: once for the
    // entity context and once as the argument.
    withEntities(performScope.getValue(editor)) {
      selectNextChange(pluginScope, headDiff, performScope.getValue(editor), false)
    }
  }
}
