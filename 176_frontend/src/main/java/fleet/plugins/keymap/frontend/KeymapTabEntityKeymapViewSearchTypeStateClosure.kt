/*
 * Supplies the initial search type, so searching starts by trigger.
 */
package fleet.plugins.keymap.frontend

internal object KeymapTabEntityKeymapViewSearchTypeStateClosure : () -> SearchType {
  override fun invoke(): SearchType {
    return SearchType.BY_TRIGGER
  }
}
