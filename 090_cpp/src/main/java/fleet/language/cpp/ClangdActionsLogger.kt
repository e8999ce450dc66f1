package fleet.language.cpp

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The logger of the clangd actions. */
internal object ClangdActionsLogger {
  val logger: KLogger = KLoggers.logger(ClangdActionsLogger::class)
}
