package fleet.plugins.grazie.frontend.spellchecker

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * File-level logger named after SpellcheckerDaemon, so its messages are grouped under that class.
 */
private val logger : KLogger = KLoggers.logger(SpellcheckerDaemon::class)
