package fleet.language.python

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.common.document.documentFileEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.isSingleFile
import fleet.common.run.api.withLocation
import fleet.frontend.run.api.adhocRunTaskProvider
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask
import fleet.python.common.PYTHON_CONFIGURATOR_ID
import fleet.python.common.PYTHON_MEDIA_TYPE
import fleet.python.protocol.PythonRunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Offers to run the Python file of the current editor as a script.
 */
fun ContributionScope.pythonRunCurrentFile() {
  // Returns null when the document has no backing file entity, so no run task is offered for
  // unsaved or virtual documents.
  adhocRunTaskProvider(PYTHON_MEDIA_TYPE) { document, _ ->
    val fileEntity = document.documentFileEntity
      ?: return@adhocRunTaskProvider null

    // Single-file roots are skipped, so a file inside a real project runs from the project root
    // (and with its interpreter); otherwise the file's own directory is used.
    val projectRoot = findProjectRoots(document, PYTHON_CONFIGURATOR_ID).firstOrNull { projectRoot -> !projectRoot.isSingleFile() }

    RunTask(
      fileEntity.fileAddress.name,
      PythonRunTask.TYPE,
      (projectRoot?.fileAddress ?: fileEntity.fileAddress.parent()) ?: FileAddress.INVALID,
      Json.encodeToJsonElement(PythonRunTask(fileEntity.fileAddress.path.joinToString())),
    ).withLocation(projectRoot)
  }
}
