/*
 * Turns hover contents of several possible shapes into one displayable string, with a wrapper that
 * replaces a null result with an empty string.
 */
package fleet.workspace.lsp

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.eclipse.lsp4j.MarkedString
import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.jsonrpc.messages.Either

internal val documentationApiLogger: KLogger = KLoggers.logger(LspDocumentationApi::class)

/**
 * MarkupContent is rendered to HTML on the IO dispatcher, interruptibly; lists are joined with
 * newlines; plain strings pass through; anything else gives null.
 */
suspend fun Any?.renderDocumentation(): String? {
  return when (val contents = this) {
    is MarkupContent -> runInterruptible(Dispatchers.IO) { MarkupRenderer.renderHtml(contents) }
    is List<*> -> {
      contents.joinToString(separator = "\n") {
        // Each element is unwrapped from its Either, and an element that is neither a String nor a
        // MarkedString becomes the text "null".
        when (val it = (it as? Either<*, *>)?.get()) {
          is String -> it
          is MarkedString -> it.value
          else -> "null"
        }
      }
    }
    is String -> {
      contents
    }
    else -> null
  }
}

/** [renderDocumentation] with the contents passed as argument. */
@JvmName("renderDocumentationOf")
suspend fun renderDocumentation(contents: Any?): String = contents.renderDocumentation() ?: ""
