package fleet.git.frontend

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.common.document.AutoSaveState
import fleet.common.document.DocumentFileEntity
import fleet.common.document.isDirty
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.frontend.VcsStatus
import fleet.frontend.editor.actions.saveDocument
import fleet.git.protocol.GitFileStatus
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.util.UID

fun toVcsStatus(status: GitFileStatus): VcsStatus = when (status) {
  GitFileStatus.Unchanged -> VcsStatus.Unchanged
  GitFileStatus.Modified, GitFileStatus.Moved -> VcsStatus.Modified
  GitFileStatus.Added -> VcsStatus.Added
  GitFileStatus.Removed -> VcsStatus.Removed
  GitFileStatus.Conflict -> VcsStatus.Conflict
}

@JvmName("vcsStatusOf")
fun GitFileStatus.toVcsStatus(): VcsStatus = toVcsStatus(this)

/**
 * One status for the file, index and working tree together: a conflict first, then a file removed
 * from the working tree, then what the index holds, then the working tree change.
 */
fun FileStatusEntity.toSimpleStatus(): GitFileStatus {
  val inIndex = staged.status
  val inWorkingTree = unstaged.status
  return when {
    inIndex == GitFileStatus.Conflict || inWorkingTree == GitFileStatus.Conflict -> GitFileStatus.Conflict
    inWorkingTree == GitFileStatus.Removed -> if (inIndex == GitFileStatus.Added) GitFileStatus.Unchanged else GitFileStatus.Removed
    inIndex != GitFileStatus.Unchanged -> inIndex
    else -> inWorkingTree
  }
}

/** Checked when all of the file's change is staged, partial when only some is, unchecked otherwise. */
fun FileStatusEntity?.toCheckboxState(): CheckboxState {
  if (this == null) return CheckboxState.Unchecked
  val inIndex = staged.status != GitFileStatus.Unchanged
  val inWorkingTree = unstaged.status != GitFileStatus.Unchanged
  return when {
    inIndex && inWorkingTree -> CheckboxState.Partial
    inIndex -> CheckboxState.Checked
    else -> CheckboxState.Unchecked
  }
}

/**
 * Stages (or unstages) the files: their status flips at once, then one git command per repository
 * is queued. Conflicted files are only staged when [includeConflicts] is set, since staging marks
 * the conflict resolved.
 */
suspend fun toggleStatus(files: List<FileStatusEntity>, stage: Boolean, includeConflicts: Boolean = false) {
  // With git.autoSaveOnStage on, the unsaved edits of the files are saved before git adds the files.
  if (stage && querySettingsKey(GitSettingsKeys.autoSaveOnStage) != AutoSaveState.Off) {
    files.mapNotNull { entity(DocumentFileEntity.fileAddressAttr, it.address) }.filter { it.isDirty() }.forEach { file ->
      file.document?.let { saveDocument(it) }
      waitFor { !file.isDirty() }
    }
  }
  val commands = change {
    files
      .filter { it.exists() && (includeConflicts || it.toSimpleStatus() != GitFileStatus.Conflict) }
      .groupBy { it.repo }
      .map { (repository, repositoryFiles) ->
        val id = UID.random()
        repositoryFiles.forEach { file -> with(file) { toggleStatusSpeculative(stage, id) } }
        val paths = repositoryFiles.flatMap { listOfNotNull(it.address.path, it.oldAddress?.path) }.distinct()
        repository to if (stage) GitCommand.Stage(id, paths) else GitCommand.Unstage(id, paths)
      }
  }
  commands.forEach { (repository, command) -> repository.submit(command) }
}

suspend fun List<FileStatusEntity>.toggleStatus(stage: Boolean) = toggleStatus(this, stage)
