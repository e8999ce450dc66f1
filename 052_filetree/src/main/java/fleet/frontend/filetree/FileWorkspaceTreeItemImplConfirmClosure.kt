package fleet.frontend.filetree

import fleet.frontend.actions.tabGroup
import fleet.frontend.actions.windowEntity
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSFile
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext

// Directories get fetched, files get opened in the current tab group when it is an editor group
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
        // Files open as a preview without taking focus, in the window of the action's context and its tab
        // group when that is in the main panel (the tree's own group in a side panel holds no editors).
        val showOpts = ShowOpts(focus = false,
                                preferPreviewTab = true,
                                tabGroup = actionContext.tabGroup?.takeIf { it.isInPanel(WindowPanel.Main) },
                                window = windowEntity,
        )
        item.navigate(fsEntry, showOpts)
      }
    }
  }
}
