package fleet.workspace.run.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Created on first use; logs under SingleRunningTask's class name.
 */
private val logger: KLogger by lazy { KLoggers.logger(SingleRunningTask::class) }
