package fleet.workspace.run.impl.ssh

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Created on first use, not when the file loads.
 */
private val logger: KLogger by lazy { KLoggers.logger(SshAgentApiImpl::class) }
