/*
 * Declares the data keys the Git frontend uses to publish and look up values such as the commit
 * editor model, file statuses, refs, the repository, and comparison inputs. Each key is named by a
 * string under the "fleet.git.frontend/" prefix.
 */
package fleet.git.frontend

import fleet.frontend.navigation.ContextFile
import elnovia.StateCell
import elnovia.model.LastAppearedDataKey
import elnovia.model.MultiValueOrderedDataKey
import elnovia.model.UniqueDataKey
import elnovia.ui.components.editor.EditorModel

object GitDataKeys {
  val CommitEditorModel = UniqueDataKey<EditorModel>("fleet.git.frontend/editor-model")
  val CommitEditorSpinner = UniqueDataKey<StateCell<Boolean>>("fleet.git.frontend/spinner")

  /**
   * Unlike most keys here, this one is a LastAppearedDataKey and is internal to the module.
   */
  internal val FileStatuses = LastAppearedDataKey<List<FileStatusEntity>>("fleet.git.frontend/statuses")
  /**
   * The only MultiValueOrderedDataKey in this object, holding individual GitRefEntity values
   * rather than a list.
   */
  val Refs = MultiValueOrderedDataKey<GitRefEntity>("fleet.git.frontend/refs")
  val RepositoryEntityKey = UniqueDataKey<RepositoryEntity>("fleet.git.frontend/repository")
  /**
   * Declared with a nullable value type, as are BlameableEditor and ComparisonSide, so these keys
   * can carry null.
   */
  val NewBranchStart = UniqueDataKey<GitNewBranchStart?>("fleet.git.frontend/new-branch-start")
  val BranchRef = UniqueDataKey<String>("fleet.git.frontend/branch/ref")

  internal val BlameableEditor = UniqueDataKey<GitBlameableEditor?>("fleet.git.frontend/blameable-editor")

  /**
   * Holds a whole list of files under a single unique key, unlike Refs, which holds single values.
   */
  internal val FilesToCompare = UniqueDataKey<List<ContextFile>>("fleet.git.frontend/files-to-compare")

  val ComparisonSide = UniqueDataKey<GitComparisonSide?>("fleet.git.frontend/comparison-side")

  val CompareLocation = UniqueDataKey<GitDirectoryDiffLocation>("fleet.git.frontend/compare-location")
}
