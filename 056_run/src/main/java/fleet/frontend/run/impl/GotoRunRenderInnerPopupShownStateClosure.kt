/*
 * Zero-argument function that always returns false for the popup-shown state.
 */
package fleet.frontend.run.impl

internal object GotoRunRenderInnerPopupShownStateClosure : Function0<Boolean> {
  override fun invoke(): Boolean {
    return false
  }
}
