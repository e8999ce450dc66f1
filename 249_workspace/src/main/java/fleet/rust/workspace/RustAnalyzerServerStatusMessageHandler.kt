/*
 * Turns rust-analyzer's `experimental/serverStatus` notifications into smart-mode problems on the
 * LSP client. The health field maps to a status, and the message and latest stderr lines are
 * gathered. An update is then launched in the given scope that clears existing problems and,
 * unless the status is healthy, creates one problem.
 */
package fleet.rust.workspace

import com.google.gson.JsonObject
import fleet.workspace.lsp.LspLanguageClient
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification

internal class RustAnalyzerServerStatusMessageHandler(
  private val coroutineScope: CoroutineScope,
  private val lspLanguageClient: LspLanguageClient,
) {
  enum class ServerStatus {
    Healthy,
    Error,
    Warning,
  }

  @JsonNotification("experimental/serverStatus")
  fun serverStatus(serverStatus: JsonObject?) {
    // A null payload, a missing or non-string health, or any value other than ok or error gives
    // Warning. runCatching keeps a failing asString from throwing.
    val status = when (serverStatus?.get("health")?.runCatching { asString }?.getOrNull()) {
      "ok" -> ServerStatus.Healthy
      "error" -> ServerStatus.Error
      else -> ServerStatus.Warning
    }
    val message = serverStatus?.get("message")?.runCatching { asString }?.getOrNull() ?: "Unknown rust-analyzer status"
    // Consumes the lines, so each report carries only the stderr that arrived since the previous
    // one.
    val stderr = lspLanguageClient.consumeLatestStderrLines()
    updateServerStatus(lspLanguageClient, status, message, stderr)
  }

  private fun updateServerStatus(
    lspLanguageClient: LspLanguageClient,
    status: ServerStatus,
    message: String,
    stderr: String,
  ) {
    logger.debug {
      "Updating server status: $status, $message, $stderr"
    }

    // Runs asynchronously, so the notification returns before the problems change.
    coroutineScope.launch {
      lspLanguageClient.deleteSmartModeProblems()
      when (status) {
        ServerStatus.Healthy -> lspLanguageClient.deleteSmartModeProblems()
        // Warnings are also reported with Error severity.
        ServerStatus.Error, ServerStatus.Warning -> {
          lspLanguageClient.createSmartModeProblem(
            title = message,
            solution = "$message\n$stderr",
            severity = SmartModeProblemSeverity.Error,
          )
        }
      }
    }
  }
}
