package elnovia.model.components

/**
 * A request to a list or tree view to scroll [selectItem] (an item key or a tree path) into view,
 * placed on each axis as its scroll kind says (null: as little as shows it). A view carries out
 * each command once: a newer one has a larger [timestamp].
 */
data class ListScrollCommand(
  val selectItem: Any?,
  val xScrollKind: ScrollKind? = null,
  val yScrollKind: ScrollKind? = null,
  val timestamp: Long = 0L,
  val animate: Boolean = true,
) {
  val key: Any? get() = selectItem
  val xKind: ScrollKind? get() = xScrollKind
  val yKind: ScrollKind? get() = yScrollKind
}
