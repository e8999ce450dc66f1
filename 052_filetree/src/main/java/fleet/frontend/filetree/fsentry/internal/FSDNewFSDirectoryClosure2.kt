/*
 * Initializes a freshly created directory: copies name, parent, case sensitivity and hidden flag,
 * derives its key from parent and name, and gives it its own mutex.
 */
package fleet.frontend.filetree.fsentry.internal

import kotlinx.coroutines.sync.Mutex

class FSDNewFSDirectoryClosure2(
  private val name: String,
  private val parent: FSDirectory,
  private val caseSensitivity: Boolean,
  private val hidden: Boolean,
  private val alsoInit: (FSDirectory) -> Unit,
) : (FSDirectory) -> Unit {
  override fun invoke(directory: FSDirectory) {
    directory.name = name
    directory.parent = parent
    directory.key = childKey(parent, name)
    directory.caseSensitivity = caseSensitivity
    directory.hidden = hidden
    directory.mutex = Mutex()
    // alsoInit runs last, so it sees every field already set.
    alsoInit(directory)
  }
}
