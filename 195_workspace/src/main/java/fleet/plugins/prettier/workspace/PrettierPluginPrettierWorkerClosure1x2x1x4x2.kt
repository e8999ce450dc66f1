/*
 * Converts a new glob setting into a regex, then, inside a change, logs both and replaces the
 * regex of the formatter registered as "prettier".
 */
package fleet.plugins.prettier.workspace

import fleet.common.fs.globToRegex
import fleet.kernel.change
import fleet.workspace.code.formatter.updateWorkspaceFormatterWithRegex
import kotlinx.coroutines.CoroutineScope

internal class PrettierPluginPrettierWorkerClosure1x2x1x4x2 : suspend (CoroutineScope, String) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, newGlob: String) {
    val newRegex = globToRegex(newGlob)
    change {
      prettierLogger.debug { "Updated the glob value with `$newGlob`, parsed into $newRegex" }
      updateWorkspaceFormatterWithRegex("prettier", newRegex)
    }
  }
}
