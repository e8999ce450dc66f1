/*
 * Supplies a reset producer that always returns null.
 */
package fleet.frontend.settings.layout

internal object SettingsTabRenderGroupRenderMainPartResetCommandClosure1x1x3x1x1x2x1x1 : () -> Any? {
  override fun invoke(): Any? {
    return null
  }
}
