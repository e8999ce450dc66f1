/*
 * Supplies the logger that KLoggers returns for the SnippetComponentEntity class, fetched on every
 * invocation.
 */
package fleet.frontend.code.snippets

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object SnippetsSnippetLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(SnippetComponentEntity::class)

  }
}
