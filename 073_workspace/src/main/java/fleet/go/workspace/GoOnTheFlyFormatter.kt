/*
 * Formats Go documents on the fly by piping the document text through the goimports binary that
 * the Go service locates, then turning its output into an edit. isApplicable checks the imports
 * setting and a go extension. formatDocument snapshots the text and timestamp, and
 * addUnambiguousImports then resolves the service, the single project root that is not ignored,
 * that root's Go runtime and the goimports path, returning null as soon as any step finds nothing.
 * Any stderr output or a blank stdout yields no edit.
 */
package fleet.go.workspace

import andel.operation.Operation
import andel.text.charSequence

import com.jetbrains.rhizomedb.entities

import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.api.readAllBytes
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.services.singleService
import fleet.common.settings.querySettingsKey
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.go.common.goImportsArgumentsSettingsKey
import fleet.go.common.goImportsEnabledSettingsKey
import fleet.go.protocol.FleetGoApi
import fleet.go.protocol.GO_ROOT
import fleet.kernel.plugins.findPluginScope
import fleet.rpc.core.Blob
import fleet.toolchain.common.api.get
import fleet.workspace.code.formatter.FleetOnTheFlyFormatter
import fleet.workspace.run.api.runProcess

import kotlinx.coroutines.coroutineScope

internal class GoOnTheFlyFormatter : FleetOnTheFlyFormatter {
  override suspend fun isApplicable(documentEntity: DocumentEntity): Boolean {
    if (querySettingsKey(goImportsEnabledSettingsKey, documentEntity.locationFileAddress)) {
      // The extension is whatever follows the last dot of the file name; a missing address or path
      // gives null, which never equals "go".
      return documentEntity.locationFileAddress?.path?.components?.lastOrNull()?.substringAfterLast(".") == "go"
    }
    return false
  }

  override suspend fun formatDocument(documentEntity: DocumentEntity): VersionedOperation? {
    val snapshot = documentEntity.text.view().charSequence().toString()
    val snapshotTimestamp = documentEntity.timestamp
    // A null from any lookup or from the formatter means no edit is offered for this snapshot.
    val result = addUnambiguousImports(snapshot, documentEntity) ?: return null
    // Stamped with the timestamp read alongside the snapshot so the edit applies to the version it
    // was derived from.
    return VersionedOperation(snapshotTimestamp, Operation.deduceOperation(snapshot, result))
  }

  private suspend fun addUnambiguousImports(text: String, location: DocumentEntity): String? {
    val service = singleService(FleetGoApi, location) ?: return null
    val projectRootStatus = findProjectRoot(service.provider) ?: return null
    val runtimeAddress = getGoRuntimeAddressForCurrentProject(projectRootStatus) ?: return null

    // The path is asked of the Go service for this runtime and root; if it reports none, the
    // document is left unchanged.
    val goImports = service.api.findGoImportsPath(runtimeAddress, projectRootStatus.root.id)
                      ?.path?.joinToString() ?: return null

    val environment = prepareEnvironment(runtimeAddress)
    // Split on single spaces, dropping the empty arguments that repeated spaces produce.
    val args = querySettingsKey(goImportsArgumentsSettingsKey, location.locationFileAddress).split(' ')
      .filter { it.isNotEmpty() }

    return runFormatterAgainstDocument(goImports, text, runtimeAddress, args, environment)
  }

  /** The same, for the provider of a service, which is the same entity as its legacy provider. */
  private fun findProjectRoot(provider: ServiceProvider2): SharedProjectRootStatusEntity? =
    findProjectRoot(ServiceProviderEntity.factory(provider.eid))

  private fun findProjectRoot(serviceProviderEntity: ServiceProviderEntity): SharedProjectRootStatusEntity? {
    // Zero roots, or several roots that are not ignored, give null, so formatting is skipped
    // rather than picking one root.
    return SharedProjectRootStatusEntity.providerAttr.entities(serviceProviderEntity)
      .filter { it.status !is ProjectRootStatus.Ignored }
      .singleOrNull()
  }

  private fun getGoRuntimeAddressForCurrentProject(projectRoot: SharedProjectRootStatusEntity): FileAddress? {
    val description = GO_ROOT.get(projectRoot.root)
    val runtimeAddress = description?.fileAddress
    logger.info {"GO: runtime address for gofmt is : $runtimeAddress"}
    return runtimeAddress
  }


  private suspend fun runFormatterAgainstDocument(formatterPath: String,
                                                  documentText: String,
                                                  workingDirectory: FileAddress,
                                                  args: List<String>,
                                                  environment: Map<String, String>): String? {
    val scope = findPluginScope(GoWorkspacePlugin)

    val (stdout, stderr) = coroutineScope {
      // The working directory is the Go runtime directory, not the project root.
      val process = runProcess(formatterPath, formatterPath, args, workingDirectory, environment, false, null, scope).execApiProcess
      process.stdin.send(Blob(documentText.toByteArray()))
      // Stdin is closed after the single send, so the formatter sees the end of its input before
      // its output is read.
      process.stdin.close()
      val stdout = process.stdout.readAllBytes().toString(Charsets.UTF_8)
      val stderr = process.stderr.readAllBytes().toString(Charsets.UTF_8)
      stdout to stderr
    }

    // Any non-blank stderr, even a warning, discards stdout and yields no edit.
    if (stderr.isNotBlank()) {
      logger.info { "Error during formatting: $stderr" }
      return null
    }

    // A blank result counts as failure rather than as an empty document, so a document is never
    // replaced with nothing.
    return stdout.takeIf { it.isNotBlank() }
  }

  private fun prepareEnvironment(goRuntimeAddress: FileAddress): Map<String, String> {
    // The environment map sets only PATH, pointing it at the runtime's bin directory.
    val bin = goRuntimeAddress.path.child("bin")
    return mapOf("PATH" to bin.joinToString())
  }
}
