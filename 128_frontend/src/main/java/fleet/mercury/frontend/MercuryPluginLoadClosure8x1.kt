/*
 * Supplies the fixed label text for installing simulators.
 */
package fleet.mercury.frontend

internal object MercuryPluginLoadClosure8x1 : () -> String {
  override fun invoke(): String = "Install Simulators\u2026"
}
