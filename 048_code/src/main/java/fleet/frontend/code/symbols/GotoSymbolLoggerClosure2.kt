/*
 * Each invoke asks KLoggers for the SymbolsGotoProvider logger; the object holds no logger of its
 * own.
 */
package fleet.frontend.code.symbols

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Provides the logger for [SymbolsGotoProvider].
 */
internal object GotoSymbolLoggerClosure2 : () -> KLogger {
    override fun invoke(): KLogger = KLoggers.logger<SymbolsGotoProvider>()
}
