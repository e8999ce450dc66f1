/*
 * Walks a directory tree breadth-first as a lazy flow of path and file type pairs, starting with
 * the root itself. A sequence builds one flow per depth from the flow of the level above, and the
 * levels are concatenated in order, so shallower entries always come before deeper ones.
 */
package fleet.mercury.workspace.utils

import fleet.api.FileType
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.getOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull
import kotlin.sequences.generateSequence
import kotlin.sequences.take

internal suspend fun FsApi.walk(rootDir: ProtocolPath, limit: Int = 10): Flow<Pair<ProtocolPath, FileType>> {
  // An empty flow results when no attributes come back or the root is not a directory.
  val rootFileType = fileAttributes(rootDir, true, false).getOrNull()?.fileType
                     ?: return emptyFlow()

  if (rootFileType != FileType.Directory) return emptyFlow()

  // Each element is the flow of entries one directory level deeper than the previous one
  val currentLevel = generateSequence(flowOf(rootDir to FileType.Directory)) { parentFlow ->
    parentFlow.mapNotNull { (parent, parentFileType) ->
      if (parentFileType != FileType.Directory) return@mapNotNull emptyFlow<Pair<ProtocolPath, FileType>>()
      // A listing that returns nothing drops this directory's children, because mapNotNull skips
      // the null.
      val children = listDirectory(parent, false).getOrNull()
                     ?: return@mapNotNull null

      flow {
        for (child in children) {
          emit(parent.child(child.name) to child.fileType)
        }
      }
    }.flattenConcat()
  }

  // With limit 10, levels 0 to 9 are emitted: the root and nine descendant levels. A limit of 1
  // yields only the root.
  val tList = currentLevel.take(limit).asFlow()

  return tList.flattenConcat()
}
