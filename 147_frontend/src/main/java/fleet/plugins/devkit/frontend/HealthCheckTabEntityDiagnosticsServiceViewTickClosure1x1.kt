/*
 * Supplies zero as the starting tick, which each Reload raises by one.
 */
package fleet.plugins.devkit.frontend

internal object HealthCheckTabEntityDiagnosticsServiceViewTickClosure1x1 : () -> Int {
  override fun invoke(): Int {
    return 0
  }
}
