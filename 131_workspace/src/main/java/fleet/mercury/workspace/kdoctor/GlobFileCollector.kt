/*
 * Filters directory entries that arrive as path and file type pairs, passing on to the wrapped
 * string collector only regular files whose name matches the glob.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.FileType
import fleet.api.ProtocolPath
import java.nio.file.PathMatcher
import java.nio.file.Paths
import kotlinx.coroutines.flow.FlowCollector

class GlobFileCollector<T>(
  private val collector: FlowCollector<String>,
  private val globMatcher: PathMatcher) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // The cast fails when a value is not a Pair.
    val pair = value as Pair<ProtocolPath, FileType>
    // Only the file name, not the full path, is tested against the glob.
    pair.let { (path, type) ->
      if (type === FileType.Regular && globMatcher.matches(Paths.get(path.name))) path else null
    }?.joinToString()?.let { collector.emit(it) }
  }

}
