package fleet.frontend.code.daemon.ui

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The logger of the alt-enter popup: fetching and applying its quick fixes. */
internal val log: KLogger = KLoggers.logger(AltEnterEntity::class)
