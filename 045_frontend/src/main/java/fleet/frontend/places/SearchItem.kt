/*
 * Events a text search emits: a match added or removed, search started, search complete, or stale.
 */
package fleet.frontend.places

sealed interface SearchItem {
  data class Add(val addition : FindInPathItem) : SearchItem
  data class Delete(val deletion : FindInPathItem) : SearchItem
  data object SearchStarted: SearchItem
  data object SearchComplete: SearchItem
  data object Stale: SearchItem
}
