/*
 * Function object that returns the KLogger it was constructed with on every call.
 */
package fleet.dock.impl

import fleet.util.logging.KLogger

internal class ServerDockMainExitCodeClosure1x1x4(private val logger: KLogger) : () -> KLogger {
  override fun invoke(): KLogger = logger
}
