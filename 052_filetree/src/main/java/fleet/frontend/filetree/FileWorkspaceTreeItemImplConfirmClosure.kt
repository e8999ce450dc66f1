package fleet.frontend.filetree

import fleet.frontend.actions.tabGroup
import fleet.frontend.actions.windowEntity
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSFile
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import fleet.frontend.layout.ShowOpts

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext

// Directories get fetched, files get opened in the current tab group
internal class FileWorkspaceTreeItemImplConfirmClosure(
  private val actionContext: ActionContext,
  private val fsEntry: FSEntry,
  private val item: FileWorkspaceTreeItemImpl,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val windowEntity = actionContext.windowEntity

    // Entries that are neither directories nor files are ignored.
    when (fsEntry) {
      is FSDirectory -> {
        // Confirming a directory only schedules its fetch with the tree root's request; the
        // directory is not opened in a tab.
        fsEntry.scheduleFetching(item.root.fetchRequest)
      }
      is FSFile -> {
        // Files open as a preview without taking focus, in the tab group and window of the
        // action's context.
        val showOpts = ShowOpts(focus = false,
                                preferPreviewTab = true,
                                tabGroup = actionContext.tabGroup,
                                window = windowEntity,
        )
        item.navigate(fsEntry, showOpts)
      }
    }
  }
}
