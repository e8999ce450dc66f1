package fleet.dock.desktop

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object WithSelectedThemeState {
    /**
     * Logger named after this holder object for theme-state messages.
     */
    val logger: KLogger = KLoggers.logger(WithSelectedThemeState::class)
}
