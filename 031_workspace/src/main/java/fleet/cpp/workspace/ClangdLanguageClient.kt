/*
 * Clangd language client that, when the JetBrains clangd build runs with the JetBrains indexer,
 * suppresses server work-done progress. Otherwise progress handling is delegated to the base
 * client. It also stores a changed compilation database list and forces root reconfiguration.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.logger
import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.ProgressParams
import org.eclipse.lsp4j.WorkDoneProgressCreateParams

class ClangdLanguageClient(
  lifetime: Entity,
  pluginScope: PluginScope,
  config: ClangdConfiguration,
  hostId: HostId,
) : ClangLanguageClientBase(lifetime, pluginScope, config, hostId) {

  private val logger = logger<ClangdLanguageClient>()

  override fun createProgress(params: WorkDoneProgressCreateParams): CompletableFuture<Void> {
    // A completed null future acknowledges the server's create request without creating any
    // progress.
    return if(clangdConfig.isJetBrainsClangd() && clangdConfig.useJetBrainsIndexer()) CompletableFuture.completedFuture(null)
          else super.createProgress(params)
  }

  override fun notifyProgress(params: ProgressParams) {
    // This uses the same condition as createProgress, so progress reports are dropped whenever
    // creation was skipped.
    if (clangdConfig.isJetBrainsClangd() && clangdConfig.useJetBrainsIndexer()) return
    super.notifyProgress(params)
  }

  override suspend fun onCompilationDatabaseChanged(newCDBs: List<FileAddress>) {
    // List equality is ordered, so the same databases in a new order still count as a change.
    if (newCDBs == clangdConfig.compilationDatabases) return
    logger.debug { "Compilation database changed from '${clangdConfig.compilationDatabases}' to '${newCDBs}'" }
    clangdConfig.compilationDatabases = newCDBs
    forceReconfigureRoots()
  }
}
