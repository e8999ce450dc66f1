/*
 * Deletes LSP smart-mode problem entities inside a shared change, keyed by the durable id of the
 * given root.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.getRequired

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity

internal class LspLanguageClientDeleteSmartModeProblemsClosure2x1(
  val root: SharedProjectRootEntity?
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope): Unit = run {
    // When the root is null, null is passed as the id rather than looking anything up.
    scope.deleteSmartModeProblemEntity(LspSmartModeProblem, root?.let { it.getRequired(Durable.Id) })
  }
}
