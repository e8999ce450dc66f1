/*
 * Tree entry for a directory, with its display path, file count and children.
 */
package fleet.diff.frontend

interface ChangedDirectoryItem : ChangedItem {
  val path: String
  val size: Int
  val children: List<ChangedItem>
}
