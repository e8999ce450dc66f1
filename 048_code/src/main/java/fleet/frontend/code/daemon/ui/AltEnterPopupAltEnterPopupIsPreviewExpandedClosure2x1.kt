/*
 * Returns the Boolean it was built with, unchanged, on every call.
 */
package fleet.frontend.code.daemon.ui

internal class AltEnterPopupAltEnterPopupIsPreviewExpandedClosure2x1(
  private val v: Boolean
) : Function0<Boolean> {
  override fun invoke(): Boolean {
    return v
  }
}
