/*
 * Builds and shows the settings table of contents as a tree. tocTree turns the filtered groups,
 * their properties, the groups that failed validation and the search-count flag into a root node.
 * treeModel binds that root to the durable tree state, and a padded, auto-scrolling column renders
 * it. A restartable effect keyed on groupToIndicate selects the path to that group whenever the
 * key changes.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.document.DocumentEntity
import fleet.compose.theme.launchRestart
import fleet.frontend.settings.SettingsGroup
import fleet.kernel.plugins.PluginScope

import kotlin.Pair

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia._lambda
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.set
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel

internal class TableOfContentTableOfContentClosure1x1(
  private val filteredGroups: List<SettingsGroup>,
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val groupsWithFailedValidation: Set<SettingsGroup>,
  private val showSearchResultsCount: Boolean,
  private val durableTreeState: StateCell<TreeState>,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val pluginScope: PluginScope,
  private val getOrCreateDocument: suspend () -> DocumentEntity,
  private val groupToIndicate: SettingsGroup?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scroll: ElnoviaContext) {
    with(scroll) {
      val root = tocTree(
        filteredGroups = filteredGroups,
        byGroupKeys = byGroupKeys,
        groupsWithFailedValidation = groupsWithFailedValidation,
        showSearchResultsCount = showSearchResultsCount,
      )
      // onSelect ignores empty and multi-item selections, so calledGroupRef is written, as the
      // chosen item paired with false, only when exactly one item is selected.
      val treeModel = treeModel(
        data = root,
        options = TreeViewOptions(),
        state = durableTreeState,
        onSelect = { items ->
          items.singleOrNull()?.item?.let { single ->
            calledGroupRef.set(single to false)
          }
        },
      )
      Column(
        modifier = Modifier.padding(top = 32.dp).fillMaxWidth(),
        autoScroll = true,
        content = TableOfContentTableOfContentClosure1x1x1(treeModel, pluginScope, getOrCreateDocument),
      )
      _lambda @Composable {
        // Restarts each time groupToIndicate changes. A null value selects nothing, so the current
        // selection is left as it is.
        launchRestart(groupToIndicate) {
          if (groupToIndicate != null) {
            // drop(1) skips the root, since rootPath already holds its key, and each later item
            // wraps the path built so far. So the sequence root, A, B yields TreePath(B.key,
            // TreePath(A.key, TreePath(root.key, null))).
            val rootPath = TreePath(root.key, null)
            // Walk down from the root towards the group to indicate, building the path bottom-up
            val path = generateSequence(
              root,
              TableOfContentTableOfContentSequenceClosure1x1x2x1x1(this@_lambda, groupToIndicate),
            ).drop(1).fold(rootPath) { path, item ->
              TreePath(item.key, path)
            }
            // Selecting through the model, not by writing durableTreeState directly, keeps
            // selection handling in one place.
            treeModel.select(path)
          }
        }
      }
    }
  }
}
