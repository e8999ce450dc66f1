package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity

/** The known repository holding the file: the one with the deepest worktree above it. */
fun getRepository(address: FileAddress): RepositoryEntity? =
  repositories()
    .filter { address.startsWith(it.worktree) }
    .maxByOrNull { it.worktree.path.components.size }

@JvmName("getRepositoryOf")
fun FileAddress.getRepository(): RepositoryEntity? = getRepository(this)

/** The repository holding the document's file; null for a document with no file. */
fun DocumentEntity.getRepository(): RepositoryEntity? =
  getDocumentFileEntity(this)?.fileAddress?.let { getRepository(it) }
