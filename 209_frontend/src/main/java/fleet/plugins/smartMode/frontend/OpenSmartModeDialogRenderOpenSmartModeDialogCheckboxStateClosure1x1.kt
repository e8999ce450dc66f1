/*
 * Supplies the checkbox's starting state, which is always unchecked.
 */
package fleet.plugins.smartMode.frontend

internal object OpenSmartModeDialogRenderOpenSmartModeDialogCheckboxStateClosure1x1 : Function0<Boolean> {
  override fun invoke(): Boolean {
    return false
  }
}
