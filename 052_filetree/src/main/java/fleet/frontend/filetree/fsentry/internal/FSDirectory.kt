/*
 * Describes a file-tree directory entry: a mutex, a case-sensitivity flag, an optional single
 * child, a fetch request, and a fetch result mapping (Int, String) keys to FileInfo.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileInfo
import fleet.api.IOError
import fleet.api.RpcResult
import kotlin.Pair
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.sync.Mutex

sealed interface FSDirectory : FSEntry {
  var mutex: Mutex
  var caseSensitivity: Boolean
  var singleChild: FSEntry?
  var fetchRequest: FetchRequest?
  var fetchResult: RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?
}
