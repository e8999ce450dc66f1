package fleet.diff.frontend

/**
 * Directory node in the changes tree; size counts files in the whole subtree, not direct children.
 */
interface ChangedDirectoryItem : ChangedItem {
  fun getPath(): String
  fun getSize(): Int
  fun getChildren(): List<ChangedItem>
}
