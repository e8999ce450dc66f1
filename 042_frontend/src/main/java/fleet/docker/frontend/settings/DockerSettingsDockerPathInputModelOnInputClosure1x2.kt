/*
 * Validates a new Docker path against the settings schema and saves it only when no checker
 * reports a problem. It waits for the first list of data checkers for the document's file, then
 * for each checker's finished analysis. Any problem message goes into errorState. The cast needs
 * schemaCheck to be a SchemaCheckingSuccess.
 */
package fleet.docker.frontend.settings

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.rete.first
import fleet.schema.common.AnalysisStatus
import fleet.schema.common.Schema
import fleet.schema.common.SchemaCheckingResult
import fleet.schema.common.SchemaCheckingSuccess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

import elnovia.StateCell
import elnovia.set

internal class DockerSettingsDockerPathInputModelOnInputClosure1x2(
  private val schemaCheck: SchemaCheckingResult<SyntaxNode>,
  private val document: LazySettingsDocument,
  private val newPath: String,
  private val errorState: StateCell<String?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // checked stays false when the checker list is empty, so an empty list never saves the path.
    var checked = false
    var error: String? = null
    // Every checker has to finish its analysis; the first reported problem becomes the error message
    (schemaCheck as SchemaCheckingSuccess).dataCheckersFlow(document.getFileAddress()).first().forEach { checker ->
      checker.analysisStatusFlow().filterIsInstance<AnalysisStatus.AnalysisFinished>().first().problems.firstOrNull()?.highlight?.let {
        if (it is Schema.Problem) {
          it.message?.let { message ->
            error = message
            errorState.set(message)
          }
        }
      }
      checked = true
    }
    // Saving needs at least one checker and no recorded message; otherwise the path is left
    // unsaved.
    if (checked && error == null) {
      document.savePathInSettings(newPath)
    }
  }
}
