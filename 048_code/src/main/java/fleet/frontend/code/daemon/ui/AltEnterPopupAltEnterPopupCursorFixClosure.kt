/*
 * Supplies null as the value a cursor fix starts with.
 */
package fleet.frontend.code.daemon.ui

internal object AltEnterPopupAltEnterPopupCursorFixClosure : Function0<DaemonFix?> {
  override fun invoke(): DaemonFix? {
    return null
  }
}
