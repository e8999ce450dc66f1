/*
 * Fetches a file's content at a given revision through the git binary and mirrors it into a
 * separate local document linked to the edited document by a VcsContentEntity. In one change
 * transaction it finds or creates that entity and stores the repository, revision and guessed line
 * ending. It then deletes, creates or fully replaces the HEAD document, depending on whether
 * content came back and whether that document already exists.
 */
package fleet.git.frontend

import andel.editor.replaceRange
import andel.text.Text
import andel.text.TextRange

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.withoutErrorHighlighting
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.guessOriginalLineEnding
import fleet.frontend.document.mutate
import fleet.frontend.navigation.createLocalDocument
import fleet.git.common.GitBinary
import fleet.git.protocol.Oid
import fleet.kernel.change
import fleet.util.normalizeLineEndings

internal class GitHeadWatcherUpdateDocumentHeadContentClosure4x2(
  private val repository: RepositoryEntity,
  private val fileAddress: FileAddress,
  private val headRevision: Oid,
  private val document: DocumentEntity,
  private val documentFile: DocumentFileEntity,
) : suspend (GitBinary) -> Unit {
  override suspend fun invoke(git: GitBinary) {
    // A null result means there is no content at this revision, which leads to deleting the HEAD
    // document below.
    val content = git.show(repository, fileAddress, headRevision)
    // The line ending is guessed from the raw content before normalization, so the original style
    // is recorded while the stored text is normalized.
    val lineEnding = content?.let { guessOriginalLineEnding(it) }
    change {
      var entity = entity(VcsContentEntity.documentAttr, document)
      if (entity == null) {
        entity = new(VcsContentEntity) {
          it[VcsContentEntity.documentAttr] = document
          it[VcsContentEntity.repositoryAttr] = repository
          it[VcsContentEntity.revisionAttr] = headRevision
        }
      }
      // These are set again even for a freshly created entity, so an existing entity also picks up
      // the current repository and revision.
      entity[VcsContentEntity.repositoryAttr] = repository
      entity[VcsContentEntity.revisionAttr] = headRevision
      entity[VcsContentEntity.vcsLineEndingAttr] = lineEnding
      val vcsDocument = entity.vcsDocument
      if (content == null) {
        GitHeadWatcher.logger.trace { "Delete HEAD content for $fileAddress because content is null" }
        if (vcsDocument != null) {
          vcsDocument.delete()
        }
      }
      else if (vcsDocument == null) {
        // The HEAD document is created only while the document's file entity still exists;
        // otherwise the attribute is left null. Its line endings are normalized as in the update below.
        entity[VcsContentEntity.vcsDocumentAttr] = if (documentFile.exists()) {
          GitHeadWatcher.logger.trace { "Create HEAD content object for $fileAddress" }
          createLocalDocument(
            text = Text.fromString(content.normalizeLineEndings()),
            location = DocumentLocation(fileAddress, true).withoutErrorHighlighting(),
          )
        }
        else {
          null
        }
      }
      else {
        GitHeadWatcher.logger.trace { "Update HEAD content for $fileAddress" }
        // Replaces the whole range from 0 to the current char count with the new normalized
        // content instead of applying a diff.
        vcsDocument.mutate(this) { document ->
          document.replaceRange(TextRange(0, document.text.charCount), content.normalizeLineEndings())
        }
      }
    }
  }
}
