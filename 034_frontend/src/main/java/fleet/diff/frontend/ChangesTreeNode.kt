/*
 * Mutable node of the intermediate hierarchy, keeping files and subdirectory nodes in string-keyed
 * maps.
 */
package fleet.diff.frontend

import fleet.api.FileAddress

class ChangesTreeNode(
  val path: FileAddress,
  val files: HashMap<String, ChangedItem> = HashMap<String, ChangedItem>(),
  val directories: HashMap<String, ChangesTreeNode> = HashMap<String, ChangesTreeNode>()
)
