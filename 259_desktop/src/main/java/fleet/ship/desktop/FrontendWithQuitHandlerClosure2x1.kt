/*
 * Produces the quit decision on demand by asking the quit handler for its result, with the
 * transactor's last known database as the one its queries read.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.asOf

import fleet.frontend.ui.QuitHandler
import fleet.kernel.Transactor
import fleet.kernel.lastKnownDb

import elnovia.windowManagement.extensions.QuitHandlerResult

internal class FrontendWithQuitHandlerClosure2x1(private val transactor: Transactor, private val quitHandler: QuitHandler) : Function0<QuitHandlerResult> {
  override fun invoke(): QuitHandlerResult = asOf(transactor.lastKnownDb) {
    quitHandler.result()
  }
}
