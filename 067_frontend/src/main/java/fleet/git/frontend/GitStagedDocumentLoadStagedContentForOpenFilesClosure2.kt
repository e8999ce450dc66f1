package fleet.git.frontend

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.common.document.DocumentFileEntity
import fleet.git.common.GitBinary

/**
 * Loads the staged content of open files that have a loaded diff and whose
 * staged blob differs from the one already known for them.
 */
internal class GitStagedDocumentLoadStagedContentForOpenFilesClosure2(
  private val opsToLoad: Map<FileAddress, String>,
  private val existingStageEntities: Map<FileAddress, GitStagedDocumentContentEntity>,
  private val repository: RepositoryEntity,
) : suspend (GitBinary) -> Map<FileAddress, String> {
  /**
   * Entries whose file has no document, no loaded diff, an unchanged blob hash or a blob that
   * fails to load are dropped, so the result may be smaller than opsToLoad.
   */
  override suspend fun invoke(git: GitBinary): Map<FileAddress, String> =
    opsToLoad.mapNotNull { (address, blobHash) ->
      val document = entity(DocumentFileEntity.fileAddressAttr, address)?.document ?: return@mapNotNull null
      val hasLoadedDiff = lookup(GitDocumentDiff::document, document).isNotEmpty()
      // A missing stage entity yields null, which never equals a hash, so such files always load.
      if (hasLoadedDiff && existingStageEntities[address]?.gitBlob != blobHash)
        git.loadBlob(repository, blobHash)?.let { blob -> address to blob }
      else null
    }.toMap()
}
