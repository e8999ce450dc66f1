/*
 * Represents one row of the workspace file tree, backed by a file-system entry, and draws it with
 * Compose. When the root combines folders, a row stands for a chain of directories, each the
 * single child of the one before it. Most actions (expand, confirm, select, rename, address) then
 * work on the deepest entry of that chain, while the row key stays that of the top entry. Children
 * come from a cached database query keyed on the item itself. Confirming a file queues its open
 * behind the file confirmed before it, through two process-wide atomics guarded by a lock.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.FileAddress
import fleet.api.errorOrNull
import fleet.api.isFailure
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.statusColor
import fleet.frontend.statusIcon
import fleet.frontend.statusTooltip
import fleet.frontend.vcsStatus
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSFile
import fleet.frontend.filetree.fsentry.internal.FSRoot
import fleet.frontend.filetree.fsentry.internal.expandable
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.filetree.fsentry.internal.shouldFetch
import fleet.frontend.fsd.TooltipData
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.util.ValidationError
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job

/** The open of the file row confirmed last; the open of the next one waits for it to end ([FileWorkspaceTreeItemImpl.confirm]). */
private val lastFileOpen = AtomicReference<Job?>(null)
/** How many file rows were confirmed so far: an open into the preview tab begins only if no later one was confirmed. */
private val fileOpens = AtomicLong()

data class FileWorkspaceTreeItemImpl(
  override val entry: FSEntry,
  override val parent: WorkspaceTreeItem?,
  override val root: WorkspaceTreeRoot,
) : FileWorkspaceTreeItem {
  // Roots are never writable; every other entry kind is.
  override val writable: Boolean = entry !is FSRoot
  // Reads the expandable getter below, which depends only on entry, so it already works here; the
  // value is fixed at construction.
  override val allowCreateChild: Boolean = expandable
  // Looked up again on each access rather than stored.
  private val pluginScope: PluginScope
    get() = findPluginScope(FilesTreePlugin)

  // Built from the top entry only, so the row keeps its identity when the combined chain below it
  // grows or shrinks.
  override val key: Any
    get() = workspaceTreeItemEntryKey(entry)
  // Each entry of the chain is turned into text by the closure and the pieces are joined with "/",
  // so a chain of three directories gives one label with two slashes.
  override val name: String
    get() = combinedEntries().joinToString("/", transform = FileWorkspaceTreeItemImplNameClosure)
  // The lambda reads deepestEntry when the tooltip is asked for, not when this property is read; a
  // deleted entry passes null.
  override val tooltip: () -> TooltipData?
    get() = {
    tooltipData(deepestEntry.takeIf { it.exists() })
  }
  override val expandable: Boolean
    get() = entry.expandable

  // The query key wraps this data class, so equal items (same entry, parent and root) share one
  // cached result.
  override val children: List<WorkspaceTreeItem>
    get() = cachedQuery(CachedChildren(this))

  override fun combinedEntries(): List<FSEntry> =
    if (!root.combineFolders) {
      // Without combining, a row is just its own entry.
      listOf(entry)
    }
    else {
      // The first element is always entry, so the list is never empty. The chain goes on while the
      // current entry is an existing directory with no new-file row under it and its single child
      // is a directory. For example, a→b→file x gives [a, b], since the cast of x yields null.
      generateSequence(entry) { subEntry ->
        if (subEntry is FSDirectory && subEntry.exists() && !hasNewFileItemChild(subEntry)) {
          subEntry.singleChild as? FSDirectory
        }
        else null
      }.toList()
    }

  // Only new-file entities of this same root count; one pending under the directory in another
  // root does not stop the chain.
  private fun hasNewFileItemChild(fsEntry: FSDirectory): Boolean =
    NewFileInTreeEntity.parentAttr.entities(fsEntry).any {
      it.root == root
    }

  // Null once the deepest entry no longer exists.
  override fun fileAddress(): FileAddress? =
    deepestEntry.takeIf { it.exists() }?.fileAddress()

  // combinedEntries always holds at least entry, so this is its last element.
  override val deepestEntry: FSEntry get() = combinedEntries().lastOrNull() ?: entry

  override fun expand(context: ActionContext) {
    // Only directories expand, in a saga bound to that entry; for a file row this does nothing.
    deepestEntry.let { entry ->
      if (entry is FSDirectory) pluginScope.saga(entry, body = FileWorkspaceTreeItemImplExpandClosure(entry, this))
    }
  }

  override fun confirm(context: ActionContext) {
    val entry = deepestEntry
    val body = FileWorkspaceTreeItemImplConfirmClosure(context, entry, this)
    // Files open one after another, in the order their rows are confirmed (a click, Enter): side by side, the opens (a
    // second or more each on a busy machine) ended in any order, and one that ended after a later one took the preview
    // tab from it, so the file of an earlier click was shown in place of the one clicked last. An open into the preview
    // tab that a later one follows before it begins is left out (the later one takes the tab): in a burst of clicks the
    // opens of all its rows, a second or more each over SSH, showed the file clicked last seconds late, and what was
    // typed meanwhile went into the file of an earlier click.
    if (entry is FSFile) synchronized(lastFileOpen) {
      // Reading the previous job and taking a number happen inside the same lock, so the number
      // order matches the order in which jobs are chained.
      val previousOpen = lastFileOpen.get()
      val number = fileOpens.incrementAndGet()
      lastFileOpen.set(pluginScope.saga(entry) {
        // Waits for the earlier open whether that one ran its body or skipped it.
        previousOpen?.join()
        // With the preview tab on, an open runs only if no later confirm came in before it
        // started. For example, with quick clicks 1, 2, 3, open 2 finds the counter at 3 and
        // skips, while open 3 runs. With the preview tab off, every file opens in turn.
        if (number == fileOpens.get() || !querySettingsKey(EditorSettingsKeys.previewTab)) body(this)
      })
    }
    else pluginScope.saga(entry, body = body)
  }

  override suspend fun select(context: ActionContext) {
    // Runs inside withEntities over the deepest entry, so the body sees that entity.
    deepestEntry.let { entry ->
      withEntities(entry, body = FileWorkspaceTreeItemImplSelectClosure2(context, entry, this))
    }
  }

  internal suspend fun navigate(entry: FSFile, showOpts: ShowOpts) {
    // Does nothing if the entry was deleted in the meantime.
    if (entry.exists()) {
      navigate(entry.fileAddress(), showOpts = showOpts)
    }
  }

  override suspend fun rename(newName: String): ValidationError? =
    rename(deepestEntry, entry, root, parent, newName, false)

  override fun cancelRename(newName: String?, performRename: Boolean) {
    // The argument order differs from this method's own parameter order.
    cancelRename(performRename, newName, deepestEntry, entry, pluginScope)
  }

  override fun validateName(newName: String): ValidationError? {
    // A local copy computes the chain once, so the isDirectory flag describes the same entry that
    // is checked.
    val deepestEntry = deepestEntry
    return validateName(deepestEntry, entry, newName, isDirectory = deepestEntry is FSDirectory)
  }

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {
    // Null once deleted; everything below treats null as no entry.
    val deepestEntry = deepestEntry.takeIfExists()
    val (customColorKey, rightContentData) = cellHighlightingAndRightContent(deepestEntry)
    // A directory whose fetch failed makes the colors closure mark the cell.
    val couldNotAccess = deepestEntry is FSDirectory && deepestEntry.fetchResult?.isFailure == true
    val renderCellColors = FileWorkspaceTreeItemImplRenderCellColorsClosure(couldNotAccess, customColorKey)
    FileCell(treePath, this@FileWorkspaceTreeItemImpl, treeItemOpts, renderCellColors, topContent = { colors ->
      if (root.showRootsStatus) {
        RootStatusTail(
          fileAddresses = combinedEntries().mapNotNull { subEntry -> subEntry.takeIfExists()?.fileAddress() }.toList(),
          buttonStyle = tinyGhostButtonStyle())
      }
      if (deepestEntry != null) {
        val deletingEntry = DeletingFileInTreeEntity.fsEntryAttr.entity(deepestEntry)
        // A pending deletion takes precedence over any fetch state of the entry.
        if (deletingEntry != null) {
          val removingStatus = if (deepestEntry is FSDirectory) {
            "Removing folder…"
          }
          else {
            "Removing file…"
          }
          Row(verticalAlignment = Alignment.CenterVertically,
              content = FileWorkspaceTreeItemImplRenderClosure1x2x1(colors, removingStatus, deletingEntry))
        }
        else if (deepestEntry is FSDirectory) {
          val fetchResult = deepestEntry.fetchResult
          // Not fetched yet but due to be fetched shows a progress row. A successful fetch shows
          // nothing, and a failed one shows the error row.
          if (fetchResult == null && shouldFetch(deepestEntry)) {
            Row(verticalAlignment = Alignment.CenterVertically, content = FileWorkspaceTreeItemImplRenderClosure1x2x2(colors))
          }
          else if (fetchResult != null) {
            val error = fetchResult.errorOrNull()
            if (error != null) {
              Row(verticalAlignment = Alignment.CenterVertically,
                  content = FileWorkspaceTreeItemImplRenderClosure1x2x3x1(colors, error, deepestEntry))
            }
          }
        }
      }
    }, rightContent = if (rightContentData != null && rightContentData.isNotEmpty()) {
      {
        // Gives the closure object the explicit composable function type that RightContent
        // expects.
        val cellColors: @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors = renderCellColors
        RightContent(rightContentData, cellColors, treeItemOpts)
      }
    }
    else null)
  }

  @Composable
  private fun ElnoviaContext.RightContent(rightContentDataList: List<RightContentData>, cellColors: @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors, adjustedOpts: TreeItemOpts) {
    // The background uses the same cell colors, worked out from the given opts.
    Row(verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        modifier = Modifier
          .background(cellColors(this, adjustedOpts).fill).padding(end = defaultTreeItemEndPadding()),
        content = FileWorkspaceTreeItemImplRightContentClosure(rightContentDataList))
  }

  /**
   * Calculate color and right content data from VCS status and FS cell extenders
   **/
  @Composable
  private fun ElnoviaContext.cellHighlightingAndRightContent(deepestEntry: FSEntry?): Pair<ThemeKey<Color>?, List<RightContentData>?> =
    if (root.cellHighlighting == WorkspaceTreeCellHighlighting.FILE_ATTRIBUTES) {
      // In attribute mode, the row is dimmed if any existing entry of the chain is hidden; VCS
      // status and extenders are not consulted.
      if (combinedEntries().any { it.exists() && it.hidden })
        ThemeKeys.textDimmed to null
      else
        null to null
    }
    else if (deepestEntry == null) {
      // A deleted entry gets neither color nor trailing content.
      null to null
    }
    else {
      val fileAddress = deepestEntry.fileAddress()
      val vcsStatus = fileAddress.vcsStatus
      // Both the color and the icon are null when the address has no VCS status.
      val (statusColor, vcsContentData) = vcsStatus?.let { statusColor(it) } to vcsStatus?.let { vcsStatus ->
        statusIcon(vcsStatus)?.let { icon -> RightContentData.Icon(icon, statusTooltip(vcsStatus)) }
      }
      // Null until the effect fills it, and remembered across recompositions.
      val rightContentState: MutableState<List<RightContentData>?> = remember { mutableStateOf(null) }
      val extenderEntities = FilesTreeCellExtenderEntity.all()
      // The effect restarts only when the set of extender entities changes, not when the entry or
      // address changes.
      LaunchedEffect(extenderEntities,
                     FileWorkspaceTreeItemImplCellHighlightingAndRightContentClosure2(deepestEntry, extenderEntities,
                                                                                      rightContentState, fileAddress))

      val rightContentData = rightContentState.value
      // Extender data comes first and the VCS icon last; for example, extenders [A, B] and icon V
      // give [A, B, V].
      when {
        vcsContentData == null && rightContentData == null -> statusColor to null
        vcsContentData != null && rightContentData == null -> statusColor to listOf(vcsContentData)
        vcsContentData == null -> statusColor to rightContentData
        else -> statusColor to rightContentData!! + vcsContentData
      }
    }

  // As a data class, its equality follows the item's, which lets cachedQuery reuse results for
  // equal items.
  private data class CachedChildren(val item: FileWorkspaceTreeItemImpl) : CachedQuery<List<WorkspaceTreeItem>> {
    override fun DbContext<Q>.query(): List<WorkspaceTreeItem> =
      workspaceItemsChildren(
        entry = item.deepestEntry,
        parent = item,
        root = item.root,
        showHiddenFiles = item.root.showHiddenFiles)
  }
}
