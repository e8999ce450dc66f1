/*
 * Keeps one staged-content entity per file address. It holds a document with the file's text as
 * read from a git index blob, plus an optional speculative document with the text a pending stage
 * or unstage is expected to produce. createOrUpdateStagedState records real index content and
 * drops the speculative document once the recorded index mtime reaches the speculative one. The
 * speculative functions write proposed text and toggle file statuses inside change transactions.
 * Blob text comes from git cat-file, and every document update replaces the whole text.
 */
package fleet.git.frontend

import andel.editor.replaceRange
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.exitCode
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.withoutErrorHighlighting
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.frontend.document.mutate
import fleet.frontend.navigation.createLocalDocument
import fleet.git.common.GitBinary
import fleet.git.protocol.GitFileStatus
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.util.UID
import fleet.util.normalizeLineEndings
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

private val logger = KLoggers.logger(loggerNameFromSource {})

internal fun ChangeScope.createOrUpdateStagedState(
  existing: GitStagedDocumentContentEntity?,
  address: FileAddress,
  blob: String,
  content: String?,
  indexMTime: Long,
  repository: RepositoryEntity,
) =
  getOrCreateStagedEntity(existing, repository, address) { s, justCreated ->
    if (justCreated || (s.gitBlob != blob && s.gitDocumentIndexMTime < indexMTime)) {
      // Null content leaves gitDocument null; otherwise the existing document is reused and its
      // text replaced.
      s.gitDocument = content?.let { createOrUpdate(s.gitDocument, address, Text.fromString(it)) }
      s.gitDocumentIndexMTime = indexMTime
      s.gitBlob = blob

      // The speculative text is discarded once real index content at least as recent exists. For
      // example, speculative mtime 90 and index mtime 100 clears it.
      if (s.speculativeDocument != null && s.gitDocumentIndexMTime >= s.speculativeDocumentIndexMTime) {
        if (logger.isDebugEnabled) {
          logger.debug("Clear speculative staged state for $address")
        }
        s.speculativeDocument?.let { delete(it) }
        s.speculativeDocumentIndexMTime = 0L
      }
    }
  }


// speculative state is applied in chunks, one transaction per chunk
internal suspend fun updateStagedSpeculativeState(
  repository: RepositoryEntity,
  files: List<FileStatusEntity>,
  stage: Boolean,
  stageRequestId: UID,
) {
  // Documents are resolved once, before any transaction. Files with no open document map to
  // nothing, so they get no speculative text but are still toggled below.
  val documentsContent = files.filter { it.exists() }.mapNotNull { f ->
    val document = entity(DocumentFileEntity.fileAddressAttr, f.address)
    if (document != null) {
      f to document.document
    }
    else {
      null
    }
  }.toMap()

  // At most 200 files go into each transaction, so 450 files give three transactions of 200, 200
  // and 50.
  files.chunked(200).forEach { chunk ->
    change {
      chunk.forEach { file ->
        val document = documentsContent[file]
        // Staging proposes the working document's text. Unstaging proposes the VCS head text,
        // which may be null.
        val newText = if (stage) {
          document?.text
        }
        else {
          document?.getVcsHead()?.vcsDocument?.text
        }
        if (newText != null) {
          updateStagedSpeculativeState(repository, file.address, newText)
        }
        // The status is toggled even when no text was available.
        with(file) {
          toggleStatusSpeculative(stage, stageRequestId)
        }
      }
    }
  }

}

internal fun ChangeScope.updateStagedSpeculativeState(
  repository: RepositoryEntity,
  file: FileStatusEntity,
  newState: CheckboxState,
  newText: Text,
  stageRequestId: UID,
) {
  updateStagedSpeculativeState(repository, file.address, newText)
  // The status changes only if it differs from the requested checkbox state. Any state other than
  // Checked or Unchecked marks the file Modified.
  if (file.toCheckboxState() != newState) {
    when (newState) {
      CheckboxState.Checked, CheckboxState.Unchecked -> {
        with(file) {
          toggleStatusSpeculative(newState == CheckboxState.Checked, stageRequestId)
        }
      }
      else -> {
        with(file) {
          setSpeculativeStatus(GitFileStatus.Modified, stageRequestId)
        }
      }
    }
  }
}


private fun ChangeScope.updateStagedSpeculativeState(
  repo: RepositoryEntity,
  address: FileAddress,
  newContent: Text,
) {
  val staged = lookupOne(GitStagedDocumentContentEntity::address, address)
  return getOrCreateStagedEntity(staged, repo, address) { new, _ ->
    new.speculativeDocument = createOrUpdate(new.speculativeDocument, address, newContent)
    // With Long.MAX_VALUE, the clearing check in createOrUpdateStagedState fails for every index
    // mtime below Long.MAX_VALUE, so later index reads keep this text.
    new.speculativeDocumentIndexMTime = Long.MAX_VALUE
  }

}

internal fun ChangeScope.createOrUpdate(document: DocumentEntity?, address: FileAddress, content: Text): DocumentEntity {
  return when {
    document == null -> createLocalDocument(content, location = DocumentLocation(address, true).withoutErrorHighlighting())
    else -> {
      document.mutate(this) {
        // The whole current range is replaced, so the document ends up holding exactly the new
        // content.
        it.replaceRange(TextRange(0, it.text.charCount), content.view().charSequence().toString())
      }
      document
    }
  }
}

private fun ChangeScope.getOrCreateStagedEntity(
  entity: GitStagedDocumentContentEntity?,
  repo: RepositoryEntity,
  address: FileAddress,
  block: (GitStagedDocumentContentEntity, justCreated: Boolean) -> Unit,
) {
  if (entity != null) {
    block(entity, false)
  }
  else {
    // Every attribute gets its empty default before block runs, so block sees justCreated true on
    // a fully initialized entity.
    new(GitStagedDocumentContentEntity::class) {
      repository = repo
      this.address = address
      gitDocument = null
      gitBlob = null
      gitDocumentIndexMTime = 0L
      speculativeDocument = null
      speculativeDocumentIndexMTime = 0L
      block(this, true)
    }
  }
}

internal suspend fun loadStagedContentForOpenFiles(
  repository: RepositoryEntity,
  blobs: Map<FileAddress, String>,
  existingStageEntities: Map<FileAddress, GitStagedDocumentContentEntity>,
): Map<FileAddress, String>? =
  withGit(repository, "load staged files content") { git ->
    // blobs already known to the staged entities need no reload
    blobs.filter { (file, blob) -> existingStageEntities[file]?.gitBlob != blob }
      .mapNotNull { (file, blob) -> loadBlob(git, repository, blob)?.let { file to it } }
      .toMap()
  }

internal suspend fun loadStagedFilesContent() {
  // For each document that is some staged entity's gitDocument, a reload of that entity's blob is
  // launched.
  each(DocumentEntity)
    .mapNotNull { document ->
      lookupOne(GitStagedDocumentContentEntity::gitDocument, document)?.let { staged -> staged.address to staged }
    }
    .launchOnEach { (address, staged) ->
      val blob = staged.gitBlob ?: return@launchOnEach
      // Nothing changes when the entity has no blob or the blob cannot be loaded.
      val content = withGit(staged.repository, "load staged content from blob $blob") { git -> loadBlob(git, staged.repository, blob) }
                    ?: return@launchOnEach
      change {
        staged.gitDocument = createOrUpdate(staged.gitDocument, address, Text.fromString(content))
      }
    }
}

internal suspend fun loadBlob(binary: GitBinary, repo: RepositoryEntity, blob: String): String? {
  // Runs git cat-file blob in the repository worktree; stdout is the raw staged content.
  val runResult = binary.exec("cat-file", listOf("blob", blob),
                              repo.worktree)
  // Only exit code 0 counts as success; otherwise the error and output are logged and null is
  // returned. The staged text's line endings are normalized as a file's document holds them (as HEAD's are).
  return if (runResult.exitStatus.exitCode == 0) {
    runResult.stdout.normalizeLineEndings()
  }
  else {
    logger.error("Failed to load blob $blob: ${runResult.exitStatus}, ${runResult.combinedOutput()}")
    null
  }
}
