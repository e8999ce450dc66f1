package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSFile
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.actions.tabGroup
import fleet.frontend.actions.windowEntity
import elnovia.model.ActionContext
import kotlinx.coroutines.CoroutineScope

/**
 * Selecting a directory fetches its children ahead of expansion; selecting a file shows it in a
 * preview tab of the action's tab group when it is in the main panel, leaving the focus in the tree.
 */
internal class FileWorkspaceTreeItemImplSelectClosure2(
  private val actionContext: ActionContext,
  private val fsEntry: FSEntry,
  private val item: FileWorkspaceTreeItemImpl,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (fsEntry) {
      is FSDirectory -> fsEntry.scheduleFetching(item.root.fetchRequest)
      is FSFile -> {
        val windowEntity = actionContext.windowEntity
        item.navigate(fsEntry, ShowOpts(focus = false, preferPreviewTab = true, tabGroup = actionContext.tabGroup?.takeIf { it.isInPanel(WindowPanel.Main) }, window = windowEntity))
      }
      else -> {}
    }
  }
}
