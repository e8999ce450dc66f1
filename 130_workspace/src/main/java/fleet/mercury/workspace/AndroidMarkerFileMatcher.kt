/*
 * Decides, whenever a filesystem event arrives, whether one fixed file currently contains a marker
 * pattern, and answers with a set that holds that file or is empty.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.readFile
import fleet.common.topology.Filesystem
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlin.text.Regex

private class AndroidMarkerFileMatcher(private val fs: Filesystem,
                                       private val address: FileAddress,
                                       private val marker: Regex
) : suspend (FsEvent) -> PersistentSet<FileAddress> {
  override suspend fun invoke(event: FsEvent): PersistentSet<FileAddress> {
    // The result depends only on the file's current contents, which are reread in full on every
    // call; a failed read gives null.
    val txt = fs.fs.readFile(address.path).getOrNull()?.decodeToString()
    val match = if (txt != null) {
      marker.containsMatchIn(txt)
    } else null
    // An unreadable file and a file with no match both give an empty set, so a file that is
    // deleted stops matching.
    return if (match == true) persistentSetOf(address) else persistentSetOf()
  }
}
