/*
 * Reads back a directory's stored listing result, possibly null, which the watch-and-fetch closure
 * writes inside a database change.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileInfo
import fleet.api.IOError
import fleet.api.RpcResult
import kotlinx.collections.immutable.PersistentMap

internal class FSDWatchDirectoryAndFetchUpdatesReloadEventsClosure2x2x1x1(
  private val directory: FSDirectory,
) : () -> RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>? {
  override fun invoke(): RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>? {
    return directory.fetchResult
  }
}
