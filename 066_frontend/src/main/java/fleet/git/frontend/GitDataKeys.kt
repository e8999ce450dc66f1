/*
 * Declares the data keys the git frontend uses to share commits, editor state, file statuses, the
 * repository, branch data and comparison inputs. Every key id shares the "fleet.git.frontend/"
 * prefix.
 */
package fleet.git.frontend

import fleet.frontend.navigation.ContextFile
import elnovia.StateCell
import elnovia.model.LastAppearedDataKey
import elnovia.model.MultiValueOrderedDataKey
import elnovia.model.UniqueDataKey
import elnovia.ui.components.editor.EditorModel

object GitDataKeys {
  /**
   * This is the only multi-value ordered key here, so several commits can be supplied under it at
   * once.
   */
  val commits: MultiValueOrderedDataKey<GitCommitEntity> = MultiValueOrderedDataKey("fleet.git.frontend/commits")
  val commitEditorModel: UniqueDataKey<EditorModel> = UniqueDataKey("fleet.git.frontend/editor-model")
  /**
   * The value is a StateCell instead of a plain Boolean, so holders of the key share one
   * changeable spinner state.
   */
  val commitEditorSpinner: UniqueDataKey<StateCell<Boolean>> = UniqueDataKey("fleet.git.frontend/spinner")

  /**
   * This is the only LastAppearedDataKey in the object; like blameableEditor and filesToCompare,
   * it is internal.
   */
  internal val fileStatuses: LastAppearedDataKey<List<FileStatusEntity>> = LastAppearedDataKey("fleet.git.frontend/statuses")

  val repositoryEntityKey: UniqueDataKey<RepositoryEntity> = UniqueDataKey("fleet.git.frontend/repository")
  val newBranchStart: UniqueDataKey<GitNewBranchStart> = UniqueDataKey("fleet.git.frontend/new-branch-start")
  val branchRef: UniqueDataKey<String> = UniqueDataKey("fleet.git.frontend/branch/ref")
  internal val blameableEditor: UniqueDataKey<GitBlameableEditor> = UniqueDataKey("fleet.git.frontend/blameable-editor")

  internal val filesToCompare: UniqueDataKey<List<ContextFile>> = UniqueDataKey("fleet.git.frontend/files-to-compare")
  val comparisonSide: UniqueDataKey<GitComparisonSide> = UniqueDataKey("fleet.git.frontend/comparison-side")
}
