/*
 * Renders the components under a root as a path string. It can replace a leading user-home
 * directory with a tilde, using the user home reported by the root's fs service.
 */
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.Root
import fleet.api.name
import fleet.api.parent

data class RelativePath(val root: FileAddress, val components: List<String>) {

  fun joinToString(collapseUserHome: Boolean = false): String {
    val separator = getSeparator(root)
    // The home collapse is skipped for Windows roots and empty components. It also fails to match
    // when no service or user home exists, because home is then null.
    return if (collapseUserHome && components.isNotEmpty() && root.path.root !is Root.Windows) {
      val service = fsService(root)
      val userHome = service?.userHome
      val usersHomeAddress = userHome?.let { FileAddress(root.hostId, it) }
      val home = usersHomeAddress?.parent()
      val first = usersHomeAddress?.name
      // For example, with user home /home/u, home is /home and first is u, so root /home with
      // components u, src gives ~/src.
      if (root == home && components.first() == first) {
        "~${separator}${components.drop(1).joinToString(separator)}"
      }
      else {
        components.joinToString(getSeparator(root))
      }
    }
    else {
      components.joinToString(getSeparator(root))
    }
  }
}
