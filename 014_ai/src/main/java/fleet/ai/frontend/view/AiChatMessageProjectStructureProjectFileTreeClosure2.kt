/*
 * Draws a generated project's files inside a chat message as a header row above a bordered tree.
 * invoke stacks the header and a tree view in a column. The tree model starts from projectNode
 * through emitNode, and each item's children come from a separate closure that gets the same node
 * and project. The tree's height follows the current actualHeight and never drops below newHeight.
 * When file preview is allowed, selecting one file puts that file's name, path and content into
 * the action context and triggers the preview action.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.AiProjectNode
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.performAction
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView

internal class AiChatMessageProjectStructureProjectFileTreeClosure2(
  private val projectNode: AiProjectNode,
  private val message: ChatComponentEntity,
  private val actualHeight: StateCell<Dp>,
  private val newHeight: Dp,
  private val options: ChatMessageChunk.ProjectTemplateChunk.Options,
  private val project: AiProject,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(overlayBtn: ElnoviaContext) {
    // The view context stays the implicit receiver, so the overlay, the tree and its actions below are drawn in it.
    with(overlayBtn) {
    Column {
      // The header rounds only its top corners and the tree border rounds only its bottom corners,
      // so together they read as one box with 4 dp corners.
      Row(
        modifier = Modifier.height(26.dp).fillMaxWidth().
        background(
          color = getTheme().get(ThemeKeys.listItemBackgroundSelected),
          shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
        ).
        padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = AiChatMessageProjectStructureProjectFileTreeClosure2x1x1(projectNode)
      )
      // actualHeight is read here inside the view context, so the overlay modifier gets its
      // current value; the border and the minimum height are applied after it.
      val treeModifier = Modifier.then(overlayBtnModifier(message, read(actualHeight)))
        .border(
          width = Thickness.thin,
          color = getTheme().get(ThemeKeys.border),
          shape = RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp)
        )
        .heightIn(min = newHeight)
      treeView(
        model = treeModel(
          // The root node itself is hidden; only its children are shown.
          emitNode(project, projectNode, false),
          // No speed search: the tree only shows the generated project.
          TreeViewOptions(false, true, false, false, false, false, SpeedSearchOptions.None, false),
          onSelect = { items ->
            if (options.allowFilePreview) {
              // singleOrNull gives null when no item or more than one item is selected, so only a
              // single selection can open a preview.
              val node = items.singleOrNull()?.item
              if (node != null && node.isFile) {
                // A file whose path has no entry in project.content is still previewed, with empty
                // text, rather than skipped.
                actionContext
                  .put(AiDataKeys.aiProjectFile,
                       AiProjectFile(node.name, node.path, project.content[node.path] ?: ""))
                  .performAction(AiActions.AiProjectFilePreview.trigger)
              }
            }
          }
        ),
        modifier = treeModifier
      )
    }
    }
  }

  companion object {
    /**
     * visible defaults to true; only the root call in invoke passes false.
     */
    internal fun emitNode(
      project: AiProject,
      node: AiProjectNode,
      visible: Boolean = true,
    ): TreeItem<AiProjectNode> {
      // A node is keyed by its path; only directories open, and a click opens or closes them.
      return TreeItem(
        key = node.path,
        item = node,
        expandable = node.isDirectory,
        visible = visible,
        textToMatch = node.name,
        toggleOnClick = true,
        children = AiChatMessageProjectStructureProjectFileTreeEmitNodeClosure2x1(node, project),
        content = { path, opts ->
          renderProjectElement(
            path,
            opts,
            node = node,
            project = project
          )
        }
      )
    }
  }
}
