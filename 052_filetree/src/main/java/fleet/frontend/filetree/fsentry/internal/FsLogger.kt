package fleet.frontend.filetree.fsentry.internal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** Logger of the files tree's file system entries. */
internal fun createFsLogger(): KLogger = KLoggers.logger("fleet.frontend.filetree.fsentry")
