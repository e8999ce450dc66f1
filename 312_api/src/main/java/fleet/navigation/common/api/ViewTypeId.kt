package fleet.navigation.common.api

/**
 * Names a kind of view (editor, terminal, diff, ...); [T] is the type of the location such a view shows.
 */
data class ViewTypeId<T>(val id: String) {
  override fun toString(): String = id
}
