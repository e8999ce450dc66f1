package fleet.git.frontend

import com.jetbrains.rhizomedb.exists
import fleet.compose.foundation.FocusDataContext
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.deltaNavigationParameters
import fleet.frontend.VcsStatus
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.editorEntity
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import elnovia.ui.components.tree.TreeItemOpts

internal class GitStageableFilesViewStageableItemClosure1x1(private val item: ChangedItem, private val treeOpts: TreeItemOpts) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    // Focus data is published only for a StageableFile under the tree cursor; other rows,
    // hovered-only rows and rows whose status entity is already gone (a commit removes it before
    // the tree drops the row) add nothing.
    if (item is StageableFile && treeOpts.isCursor && item.vcsStatus.exists()) {
      focusData.put(GitDataKeys.fileStatuses, listOf(item.vcsStatus))
      // Removed files get no file or navigation entries, so only their status is exposed.
      if (item.status != VcsStatus.Removed) {
        focusData.put(FleetDataKeys.files, listOf(ContextFile(item.fileAddress, ContextFileType.File)))
        // Navigation parameters are computed lazily from the current editor; a null result from
        // deltaNavigationParameters yields an empty list.
        focusData.put(NavigationDataKeys.navigationData, NavigationData(shouldShow = false,
                                                                        parameters = { context ->
                                                                          val delta = (item as StageableFile).delta
                                                                          val editor = context.editorEntity
                                                                          listOfNotNull(deltaNavigationParameters(delta, editor))
                                                                        }))
      }
    }
  }
}
