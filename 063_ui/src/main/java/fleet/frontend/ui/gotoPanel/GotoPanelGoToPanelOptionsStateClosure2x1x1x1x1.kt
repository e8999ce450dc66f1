/*
 * Returns the captured search option's defaultValue each time it is called.
 */
package fleet.frontend.ui.gotoPanel

internal class GotoPanelGoToPanelOptionsStateClosure2x1x1x1x1(private val option: GotoProviderSearchOption) : () -> Boolean {
  override fun invoke(): Boolean {
    return this.option.defaultValue
  }
}
