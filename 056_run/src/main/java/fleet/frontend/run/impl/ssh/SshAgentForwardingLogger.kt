/*
 * Provides one module-internal logger, created on first access and keyed by this object's class.
 */
package fleet.frontend.run.impl.ssh

import fleet.util.logging.KLoggers

internal object SshAgentForwardingLogger {
  val logger = KLoggers.logger(SshAgentForwardingLogger::class)
}
