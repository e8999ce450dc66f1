/*
 * Suspending callback that logs a clang-format exception's message as a warning, then returns the
 * NotificationEntity produced by a kernel change.
 */
package fleet.language.cpp

import fleet.cpp.common.ClangFormatException
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope

internal class ClangFormatIndenterGetStyleForFileClosure(private val e: ClangFormatException) :
  suspend (CoroutineScope) -> NotificationEntity {
  override suspend fun invoke(scope: CoroutineScope): NotificationEntity {
    KLoggers.logger(ClangFormatIndenter::class).warn { "ClangFormat error occurred: ${e.message}" }
    // The change is built from the same exception whose message was just logged.
    return change(ClangFormatIndenterGetStyleForFileClosure1x2(e))
  }
}
