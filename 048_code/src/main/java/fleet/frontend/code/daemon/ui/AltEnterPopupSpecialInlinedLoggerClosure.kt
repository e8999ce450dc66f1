/*
 * Public shared no-argument callback; invoking it has no effect.
 */
package fleet.frontend.code.daemon.ui

object AltEnterPopupSpecialInlinedLoggerClosure : () -> Unit {
  override fun invoke() {}
}
