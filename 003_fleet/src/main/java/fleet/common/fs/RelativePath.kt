package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.Root
import fleet.api.name
import fleet.api.parent
import fleet.common.FsService

data class RelativePath(
  val root: FileAddress,
  val components: List<String>,
) {

  fun joinToString(collapseUserHome: Boolean = false): String {
    val separator = root.separator
    if (collapseUserHome) {
      when {
        // Windows roots and empty component lists never collapse.
        components.isNotEmpty() && root.path.root !is Root.Windows -> {
          val pluginApi: FsService? = root.fsService()
          val homeDirectoryName = pluginApi?.userHome?.let { address ->
            FileAddress(root.hostId, address)
          }
          // Collapse to "~" only when the root is the home directory's parent and the first component is the home directory itself
          if (homeDirectoryName != null && root == homeDirectoryName.parent() && components.first() == homeDirectoryName.name) {
            // Worked example: with root "/home" and components ["alice", "src"], where the home
            // directory is "/home/alice", this returns "~/src". A lone component gives "~/"
            // because the join is empty.
            return "~" + separator + components.drop(1).joinToString(separator)
          }
        }
      }
    }
    // Reached when collapsing is off or the home directory doesn't match.
    return components.joinToString(root.separator)
  }

}
