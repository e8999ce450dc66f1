package fleet.cpp.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.fileAttributesOrNull

/**
 * The compilation databases of [candidates] that exist as non-empty files on [fs], the most
 * recently written first, so the database of the latest build is the one tried first.
 */
suspend fun chooseBestClangdCDBs(fs: FsApi, candidates: Collection<ClangdCDBCandidate>): List<FileAddress> =
  candidates
    .mapNotNull { candidate ->
      val attributes = fs.fileAttributesOrNull(candidate.file.path, followSymlinks = true) ?: return@mapNotNull null
      if (attributes.isDirectory || attributes.length == 0L) null else candidate.file to attributes.lastModified
    }
    .sortedByDescending { it.second }
    .map { it.first }
    .distinct()
