/*
 * Always returns zero as the starting tick value.
 */
package fleet.plugins.devkit.frontend.healthcheck

internal object DiagnosticsServiceViewDiagnosticsServiceViewTickClosure1x1 : () -> Int {
  override fun invoke(): Int = 0
}
