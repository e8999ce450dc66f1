package fleet.frontend.lang.symbols

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The logger of the file symbols navigation, named after the file that declares it. */
internal fun createGotoFileSymbolLogger(): KLogger = KLoggers.logger("fleet.frontend.lang.symbols.GotoFileSymbolKt")
