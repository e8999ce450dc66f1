/*
 * Removes the workspace formatter registered under the "prettier" id within the given change.
 */
package fleet.plugins.prettier.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.workspace.code.formatter.unregisterWorkspaceFormatter

internal object PrettierPluginPrettierWorkerClosure1x2x1x1 : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.unregisterWorkspaceFormatter("prettier")
  }
}
