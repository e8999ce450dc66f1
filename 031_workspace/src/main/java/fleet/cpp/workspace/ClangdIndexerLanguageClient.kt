/*
 * Acts as the language client for a clangd indexer process. It reacts to compilation-database
 * changes by asking the indexer to load the new database, and it relays the indexer's custom
 * JSON-RPC notifications to the clangd service on the same host. Each relayed notification runs in
 * a saga bound to pluginScope and lifetime. The saga looks up that service when the notification
 * arrives and drops the notification with a debug log if no service is found. The last applied
 * database list is kept in clangdConfig, which later changes are compared against.
 */
package fleet.cpp.workspace

import com.google.gson.JsonObject
import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.parent
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.common.topology.meta
import fleet.cpp.common.ClangdApi
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.uri

import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.MessageType
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification

class ClangdIndexerLanguageClient(
  lifetime: Entity,
  pluginScope: PluginScope,
  config: ClangdIndexerConfiguration,
  hostId: HostId,
)
  : ClangLanguageClientBase(lifetime,
                            pluginScope,
                            config,
                            hostId) {

  // The clangd service running on the same host as this indexer
  private fun findClangdService(): Service<ClangdApi>? = all(ClangdApi).firstOrNull { it.meta.hostId == hostId }

  /**
   * The new list is compared with the stored one by list equality, so the same addresses in the
   * same order cause no action.
   */
  override suspend fun onCompilationDatabaseChanged(newCDBs: List<FileAddress>) {
    when {
      newCDBs == clangdConfig.compilationDatabases -> {
        // NOP
      }
      newCDBs.isEmpty() -> {
        logger.debug { "TODO: support dropping of indexer CDB" }
      }
      else -> {
        // Parent directories are collected into a set, so two databases in one directory give a
        // single entry. Only the first element of that set is later sent to the indexer.
        val newCDBsDirs = newCDBs.map { it.parent!! }.toSet()
        if (newCDBsDirs.size > 1) {
          logger.debug {
            "TODO: support loading CDBs from multiple directories.\n" +
            "Configuring indexer with ${newCDBsDirs.first()},\n" +
            "dropping ${newCDBsDirs.drop(1)}"
          }
        }

        logger.debug { "Compilation database changed from '${clangdConfig.compilationDatabases}' to '$newCDBs'" }
        // The list is stored before the request is sent, so it is recorded even when no request is
        // sent. The as? cast skips the request when there is no connection or the remote proxy is
        // not a ClangdIndexer.
        clangdConfig.compilationDatabases = newCDBs
        (connection?.launcher?.remoteProxy as? ClangdIndexer)?.let {
          it.loadCDB(org.eclipse.lsp4j.TextDocumentIdentifier(newCDBsDirs.first().uri()))
        }
      }
    }
  }

  // Allows to catch custom messages from clangd-indexer which are not covered in the
  //  org.eclipse.lsp4j.services.LanguageClient interface definition.

  /**
   * Just logs the message
   */
  @JsonNotification("clionIndexingMessage")
  fun indexingMessage(params: JsonObject) {
    // The "message" field is reported through logMessage at Log level.
    logMessage(MessageParams(MessageType.Log, params.get("message").asString))
  }

  /**
   *  TODO: process
   */
  @JsonNotification("clionIndexingStarted")
  fun indexingStarted(params: JsonObject) {
  }

  /**
   *  TODO: process
   */
  @JsonNotification("clionIndexingTask")
  fun indexingTask(params: JsonObject) {
  }

  /**
   *  TODO: process
   */
  @JsonNotification("clionIndexDiagsUpdated")
  fun indexDiagsUpdated(params: JsonObject) {
  }

  /**
   * TODO: process
   */
  @JsonNotification("clionIndexingProgress")
  fun indexingProgress(params: JsonObject) {
  }

  /**
   * The "path" string is passed unchanged to the clangd service's notifyLoadGraph.
   */
  @JsonNotification("clionGraphFinished")
  fun graphFinished(params: JsonObject) {
    // The handler itself returns at once, and the service lookup and the forwarding run inside
    // this saga.
    saga(pluginScope, lifetime) {
      val clangdService = findClangdService()
      if (clangdService == null) {
        logger.debug {
          "graphFinished notification dropped"
        }
        return@saga
      }

      val relativePath = params.get("path").asString
      clangdService.api.notifyLoadGraph(relativePath)
    }
  }

  /**
   * Works like graphFinished, but forwards the "path" string to notifyIndexPartFinished.
   */
  @JsonNotification("clionIndexPartFinished")
  fun indexPartFinished(params: JsonObject) {
    saga(pluginScope, lifetime) {
      val clangdService = findClangdService()
      if (clangdService == null) {
        logger.debug {
          "indexPartFinished notification dropped"
        }
        return@saga
      }

      val relativePath = params.get("path").asString
      clangdService.api.notifyIndexPartFinished(relativePath)
    }
  }

  @JsonNotification("clionIndexingFinished")
  fun indexingFinished(indexingFinishedParams: JsonObject) {
    saga(pluginScope, lifetime) {
      val clangdService = findClangdService()
      if (clangdService == null) {
        logger.debug {
          "indexingFinished notification dropped"
        }
        return@saga
      }

      // "deletedModuleFiles" is read as a JSON array, and each element is converted with asString.
      // The resulting list is sent to notifyLoadIndex together with "symbolsDir".
      val deletedFiles = indexingFinishedParams.get("deletedModuleFiles").asJsonArray.map { it.asString }
      val symDir = indexingFinishedParams.get("symbolsDir").asString
      clangdService.api.notifyLoadIndex(deletedFiles, symDir)
    }
  }

  private val logger = KLoggers.logger(ClangdIndexerLanguageClient::class)
}
