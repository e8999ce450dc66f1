/*
 * Builds a collapsible Docker section as a tree. renderDockerNodesGroup keeps its tree state in
 * durable storage tied to the view and group name. It hangs the entity rows under a hidden,
 * always-expanded root and wraps that root in a tree model with speed search. It then lays the
 * model and the controls out in a full-width clipped column. asDockerNode turns a named Docker
 * entity into a leaf row, toContextActions turns menu items into actions, and expand flips one
 * path in the shared tree state.
 */
package fleet.docker.frontend.utils

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.Entity

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.docker.common.DockerEntityWithName
import fleet.docker.frontend.DockerViewEntity
import fleet.frontend.ui.db.durableState

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.noXOffset
import elnovia.ui.components.tree.treeModel

@Composable
fun <T : Entity, R: Comparable<R>> ElnoviaContext.renderDockerNodesGroup(
  key: String,
  view: DockerViewEntity,
  name: String,
  entities: () -> Collection<T>,
  map: (T, StateCell<TreeState>) -> TreeItem<T>,
  renderControls: @Composable (ElnoviaContext) -> Unit = NodesRenderDockerNodesGroupClosure,
  sortedBy: (T) -> R
) {
  // The key joins the group name into "docker.treeModel.$name", so two groups with the same name
  // in one view share a single tree state.
  val state = durableState(view, "docker.treeModel.$name", NodesRenderDockerNodesGroupStateClosure)

  // The root is never selectable and is hidden by showRoot = false below, so its children show as
  // the top-level rows. Its children are built from the entities, sort key, mapper and state cell.
  val nodesRoot = TreeItem(
    key = key,
    data = Unit,
    name = "docker.${name}.nodesRoot",
    expandable = true,
    alwaysExpanded = true,
    selectable = false,
    xOffset = noXOffset,
    children = NodesRenderDockerNodesGroupRootClosure(entities, sortedBy, map, state),
    content = NodesRenderDockerNodesGroupRootClosure2
  )


  // The same state cell backs the model and the onOpen handler, so both read and write one tree
  // state.
  val treeModel = treeModel(root = nodesRoot,
                            options = TreeViewOptions(showRoot = false,
                                                      speedSearchOptions = SpeedSearchOptions.Default()),
                            cell = state,
                            onOpen = NodesRenderDockerNodesGroupTreeModelClosure(state, nodesRoot))


  Column(modifier = Modifier.fillMaxWidth(),
         clip = true,
         content = NodesRenderDockerNodesGroupClosure2(this, state, nodesRoot, name, renderControls, treeModel))

}

/**
 * By default the row draws the entity name in multi-line style, with the speed-search matcher's
 * hits marked in the cell's text color.
 */
fun <T> T.asDockerNode(
  treeState: StateCell<TreeState>,
  rightClickActions: @Composable ElnoviaContext.() -> List<DockerMenuItem> = { emptyList() },
  controls: ElnoviaContext.() -> List<DockerNodeControlAction<*>> = { emptyList() },
  text: @Composable ElnoviaContext.(TreePath, TreeItemOpts, ItemCellColors) -> Unit = { _,
                                                                          opts,
                                                                          colors ->
      UiText(
        text = buildStringWithMatcher(
          name,
          matcher = opts.matcher,
          textColor = colors.text
        ),
        style = TextStyleKeys.DefaultMultiline,
        paragraphStyle = ElnoviaParagraphStyle.Multiline)
  }
): TreeItem<T> where T : DockerEntityWithName{
  // The entity is both key and item, so equal entities produce equal keys. Because textToMatch is
  // the name, speed search matches the same text the default renderer draws.
  return TreeItem(
    key = this,
    item = this,
    expandable = false,
    textToMatch = name,
    content = NodesAsDockerNodeClosure4(rightClickActions, controls, treeState, text, this@asDockerNode)
  )
}

/**
 * Only Action items with a non-null trigger are kept; every other item is dropped. For example,
 * three items of which only one is an Action with a trigger give a one-element list.
 */
internal fun List<DockerMenuItem>.toContextActions(): List<Action> =
  mapNotNull { menuItem ->
    if (menuItem is DockerMenuItem.Action<*> && menuItem.trigger != null) {
      buildAction(id = menuItem.identifier, name = menuItem.name) {
        callback(NodesToContextActionsClosure1x1x1(menuItem))
      }
    }
    else null
  }

// Toggles the expansion of the node with the given key.
internal fun expand(state: StateCell<TreeState>, key: Any) {
  // update swaps in a copy of the state in which only expansions changes.
  state.update { treeState ->
    with(treeState) {
      // The path is the key with null as its second part, so it matches only an expansion recorded
      // under exactly that path.
      val path = TreePath(key, null)
      // If the path is already expanded it is removed, which collapses it, and otherwise it is
      // added. Calling this twice restores the first state.
      when (expansions.contains(path)) {
        true -> copy(expansions = expansions.remove(path))
        false -> copy(expansions = expansions.add(path))
      }
    }
  }
}
