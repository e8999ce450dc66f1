/*
 * Function object that returns the logger it was constructed with.
 */
package fleet.dock.desktop

import fleet.util.logging.KLogger

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x1(private val logger: KLogger) : () -> KLogger {

  override fun invoke(): KLogger =
    logger

}
