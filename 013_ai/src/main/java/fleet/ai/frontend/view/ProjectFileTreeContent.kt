/*
 * Draws a generated project as a header row for the root node above a bordered, expandable file
 * tree. emitNode builds the tree from the AiProjectNode hierarchy, wrapping each node in a
 * TreeItem whose children are produced by recursing into node.children. The root item is passed in
 * hidden, with the header row standing in for it. When file previews are allowed, activating a
 * single file fires the file-preview action. That action carries the file's name, path and the
 * text stored for its path in project.content.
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
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.performAction
import elnovia.read
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView

internal class ProjectFileTreeContent(
    private val projectNode: AiProjectNode,
    private val message: ChatComponentEntity,
    private val actualHeight: StateCell<Dp>,
    private val newHeight: Dp,
    private val options: ChatMessageChunk.ProjectTemplateChunk.Options,
    private val project: AiProject,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.Column {
            Row(
                modifier = Modifier
                    .height(26.dp)
                    .fillMaxWidth()
                    .background(theme[ThemeKeys.listItemBackgroundSelected], RoundedCornerShape(4.dp, 4.dp, 0.dp, 0.dp))
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                projectFileRow(projectNode)
            }
            // The tree area uses the overlay modifier, driven by the current actualHeight. Its
            // border has rounded bottom corners that meet the header's rounded top corners, and it
            // keeps a minimum height of newHeight.
            Modifier.then(overlayBtnModifier(message, read(actualHeight)))
                .border(Thickness.thin, theme[ThemeKeys.border], RoundedCornerShape(0.dp, 0.dp, 4.dp, 4.dp))
                .heightIn(newHeight).let { modifier ->
                    val fileTreeModel = treeModel(
                        emitNode(project, projectNode, false),
                        TreeViewOptions(button = true),
                        onAction = { selected ->
                            // Opens a preview of the single selected file
                            if (options.allowFilePreview) {
                                // Acts only when exactly one item is selected and it is a file; a
                                // path missing from project.content yields an empty preview text.
                                selected.singleOrNull()?.item?.takeIf { it.isFile }?.let { file ->
                                    performAction(actionContext.put(AiDataKeys.projectTemplateFile,
                                        AiProjectFile(file.name, file.path, project.content[file.path] ?: "")),
                                        AiActions.AiProjectFilePreview.trigger)
                                }
                            }
                        }
                    )

                    treeView(
                        model = fileTreeModel,
                        modifier = modifier
                    )
                }
        }
    }

    /**
     * Every node, file or folder alike, is marked opened and as having children. The node object
     * itself is the key, so its equality decides item identity. lazyChildren recurses into
     * node.children, so child items are built only when the lambda is invoked.
     */
    private fun emitNode(project: AiProject, node: AiProjectNode, visible: Boolean = true):
            TreeItem<AiProjectNode> {
        return TreeItem(
            item = node,
            key = node,
            opened = true,
            hasChildren = true,
            visible = visible,
            lazyChildren = { node.children.map { emitNode(project, it) } },
            renderItem = { path, opts -> renderProjectElement(path, opts, node, project) },
        )
    }
}
