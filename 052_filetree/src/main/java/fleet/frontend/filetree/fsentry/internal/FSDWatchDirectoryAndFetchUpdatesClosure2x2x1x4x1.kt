/*
 * Stores a directory's latest listing result, which may be null, onto the directory within a
 * database change; the reload-events closure reads this same field.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileInfo
import fleet.api.IOError
import fleet.api.RpcResult
import kotlinx.collections.immutable.PersistentMap

internal class FSDWatchDirectoryAndFetchUpdatesClosure2x2x1x4x1(
  private val directory: FSDirectory,
  private val children: RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    directory.fetchResult = children
  }
}
