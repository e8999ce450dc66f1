/*
 * Sort key for bindings: the sorting index of each binding's source.
 */
package fleet.frontend.keymap

internal object KeymapEntityTriggerToPreferredChordClosure2x1 : (KeymapBinding) -> Comparable<*> {
  override fun invoke(it: KeymapBinding): Comparable<*> = it.source.sortingIndex()
}
