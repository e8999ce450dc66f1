package elnovia.windowManagement.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The log of the headless window manager and its event dispatch. */
internal val logger: KLogger = KLoggers.logger(FakeWindowManager::class)
