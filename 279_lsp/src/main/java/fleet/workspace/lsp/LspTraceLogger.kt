/*
 * A PrintWriter that feeds a string callback; DEFAULT sends traced text to trace-level logging
 * under the LspLanguageClient logger.
 */
package fleet.workspace.lsp

import fleet.util.logging.KLoggers
import java.io.PrintWriter

private val traceLoggerLogger = KLoggers.logger(LspLanguageClient::class)

class LspTraceLogger(tracer: (String) -> Unit) : PrintWriter(TracerOutputStream(tracer)) {
  companion object {
    val DEFAULT: LspTraceLogger = LspTraceLogger { traceLoggerLogger.trace(it) }
  }
}
