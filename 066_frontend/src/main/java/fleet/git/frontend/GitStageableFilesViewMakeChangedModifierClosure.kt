/*
 * Builds the context menu of Add, Unstage and Revert actions for a changed-files tree item. It
 * first picks the items to act on, then derives a label and a combined CheckboxState from them.
 * That state decides whether Add, Unstage or both appear, and Revert is always added. All three
 * actions are disabled when any file status of the items belongs to a locked repo.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.frontend.ChangedItem
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.performAction
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.components.tree.TreeItem

internal class GitStageableFilesViewMakeChangedModifierClosure(contextChangedTreeItem: TreeItem<out ChangedItem>, private val pluginScope: PluginScope) :
  (ElnoviaContext, ActionContext) -> List<MenuItem> {
  private val contextChangedTreeItem = contextChangedTreeItem as TreeItem<ChangedItem>
  override fun invoke(menu: ElnoviaContext, actionContext: ActionContext): List<MenuItem> {
    // Right-clicking inside the current selection acts on the whole selection. Right-clicking
    // outside it acts on the clicked item alone and ignores the selection.
    val selectedItems = (actionContext[ListDataKeys.selectedItems] ?: emptyList()).map { it.item as TreeItem<StageableItem> }
    val items = selectedItems.takeIf { items -> items.any { it == contextChangedTreeItem } }
                ?: listOf(contextChangedTreeItem as TreeItem<StageableItem>)

    data class GroupingInfo(val what: String?, val staged: CheckboxState)

    val groupingInfo =
      when {
        // A section anywhere among the items overrides counting: the label becomes All and the
        // first section's own staged state is used.
        items.any { it.item is StageableFilesSection } -> {
          val item = items.firstNotNullOf { it.item as? StageableFilesSection }
          GroupingInfo("All", item.staged)
        }
        items.isEmpty() -> GroupingInfo(null, CheckboxState.Unchecked)
        items.size == 1 -> {
          val item = items.first().item as StageableItem
          GroupingInfo("`${(item as ChangedItem).name}`", item.staged)
        }
        else -> {
          var checked = 0
          var unchecked = 0
          var size = 0
          var counted = 0
          val visited = mutableSetOf<FileAddress>()
          // Each item must have a fileAddress here. A child is skipped only when its directory was
          // visited earlier, so the comparator's order decides whether a child is counted.
          val sorted = items.map { Pair((it.item as ChangedItem).fileAddress!!, it.item as StageableItem) }
            .sortedWith { o1, o2 -> GitStageableFilesViewMakeChangedModifierClosure1x2(o1, o2) }
          sorted.forEach {
            val (fileAddress, item) = it
            // Items inside an already counted directory are skipped
            if (visited.none {
                fileAddress.startsWith(it)
              }) {
              val itemSize =
                when (item) {
                  is StageableDirectory -> {
                    // The directory is remembered so that later items under it are skipped. For
                    // example, dir (size 3) followed by dir/a gives size 3 and counted 1, so the
                    // label is "3 files".
                    visited += fileAddress
                    item.size
                  }
                  is StageableFile -> 1
                  else -> 0
                }
              size += itemSize
              counted++
              if (item.staged == CheckboxState.Checked) checked++
              if (item.staged == CheckboxState.Unchecked) unchecked++
            }
          }

          // Counts are compared with the counted items only, so skipped children do not change
          // the state.
          val staged = when {
            // For example, a Checked directory plus an Unchecked file gives counted 2, checked 1
            // and unchecked 1, so the state is Partial.
            checked == counted -> CheckboxState.Checked
            unchecked == counted -> CheckboxState.Unchecked
            else -> CheckboxState.Partial
          }
          GroupingInfo("$size files", staged)
        }
      }

    val (what, staged) = groupingInfo

    // The statuses read here feed both the lock check and the Revert action's context.
    val fileStatuses = ReadScope.empty.fileStatusEntities(items)

    val contextFiles =
      items.mapNotNull {
        // A section yields a context file only when it has a fileAddress, and it is passed as a
        // File.
        when (val item = it.item) {
          is StageableDirectory -> ContextFile(item.fileAddress, ContextFileType.Directory)
          is StageableFile -> ContextFile(item.fileAddress, ContextFileType.File)
          is StageableFilesSection -> item.fileAddress?.let { ContextFile(it, ContextFileType.File) }
        }
      }

    val canBeExecuted =
      fileStatuses.none {
          it.repo.locked
      }

    return buildList {
      // Add is offered unless everything counted is already staged.
      if (staged == CheckboxState.Partial || staged == CheckboxState.Unchecked) {
        add(
          MenuItem.Action(
            "Add $what", enabled = canBeExecuted,
            action = GitStageableFilesViewMakeChangedModifierClosure1x4(pluginScope, items)
          )
        )
      }

      // Unstage is offered unless nothing counted is staged, so a Partial state shows both Add and
      // Unstage.
      if (staged == CheckboxState.Partial || staged == CheckboxState.Checked) {
        add(
          MenuItem.Action(
            "Unstage $what", enabled = canBeExecuted, action = {
            saga(pluginScope) {
              GitStageableFilesViewMakeChangedModifierClosure1x5x1(items)(this)
            }
          }))
      }

      // Revert is added whatever the staged state is. It runs the GitRevert trigger with the
      // menu's action context, extended by the files and statuses collected above.
      add(
        MenuItem.Action(
          title = "Revert $what", enabled = canBeExecuted, action = {
          performAction(
            actionContext = it
              .put(FleetDataKeys.files, contextFiles)
              .put(GitDataKeys.fileStatuses, fileStatuses),
            trigger = GitActionId.GitRevert.id,
          )
        },
        ))
    }
  }
}
