/*
 * Holds a logger, created on first use, that parseJsonConfig uses to report parse failures.
 */
package fleet.plugins.settings.common

import fleet.util.logging.KLoggers

object SettingsParser {
    val log by lazy { KLoggers.logger(SettingsParser::class) }
}
