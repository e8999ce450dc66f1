/*
 * Predicate reporting whether this setting's key equals the key to highlight.
 */
package fleet.frontend.settings.layout

internal class SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x2(private val key: String, private val keyToHighlight: String) : () -> Boolean {
  override fun invoke() = key == keyToHighlight
}
