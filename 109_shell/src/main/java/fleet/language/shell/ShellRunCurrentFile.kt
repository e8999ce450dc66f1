/*
 * Offers a run task for the current shell document that runs the script's own path as a command
 * line.
 */
package fleet.language.shell

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.frontend.run.api.adhocRunTaskProvider
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

fun ContributionScope.shellRunCurrentFile() {
  adhocRunTaskProvider(shellMediaType) { document: DocumentEntity, _ ->
    val documentFile = document.documentFileEntity ?: return@adhocRunTaskProvider null
    RunTask(
      title = documentFile.fileAddress.name,
      type = CommandLineTask.TYPE,
      workingDir = findWorkspaceRootEntity(document)?.dirAddress ?: documentFile.fileAddress.parent() ?: FileAddress.INVALID,
      task = Json.encodeToJsonElement(CommandLineTask(documentFile.fileAddress.path.joinToString()))
    )
  }
}
