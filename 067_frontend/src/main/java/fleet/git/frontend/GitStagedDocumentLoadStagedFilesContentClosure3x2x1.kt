package fleet.git.frontend

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress

/**
 * Writes the loaded staged text into the staged git document of the entity.
 */
internal class GitStagedDocumentLoadStagedFilesContentClosure3x2x1(
  private val stageEntity: GitStagedDocumentContentEntity,
  private val address: FileAddress,
  private val text: String,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Reuses the existing git document if present, otherwise one is created; the result is stored
    // back either way.
    stageEntity.gitDocument = change.createOrUpdate(stageEntity.gitDocument, address, Text.fromString(text))
  }
}
