/*
 * Turns a Fahrplan session manager into a no-argument callback that stops its session.
 */
package fleet.reporting.opentelemetry

import fleet.reporting.opentelemetry.exporters.fahrplan.FahrplanSessionManager
import kotlinx.coroutines.runBlocking

internal class StopSessionOnClose(
  private val fahrplanSessionManager: FahrplanSessionManager,
) : () -> Unit {
  override fun invoke() {
    // runBlocking lets the suspending stop run from this plain function and blocks the calling
    // thread until it finishes.
    runBlocking {
      fahrplanSessionManager.stop()
    }
  }
}
