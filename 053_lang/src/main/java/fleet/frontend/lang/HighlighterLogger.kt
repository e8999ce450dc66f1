package fleet.frontend.lang

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** Log of the brace highlighter's bookkeeping of carets and their brace intervals. */
internal val highlighterLogger: KLogger = KLoggers.logger("fleet.frontend.lang.EditorBraceHighlighterEntity")
