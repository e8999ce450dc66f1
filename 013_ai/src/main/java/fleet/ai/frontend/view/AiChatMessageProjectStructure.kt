/*
 * Renders a project-template chunk of a chat message as a file tree with buttons for creating a
 * workspace from it. renderAiProjectChunk builds the context-menu actions allowed by the chunk's
 * options and passes them, the options and the Docker action to a column closure. ProjectFileTree
 * works out the tree's height from its node count and font size, keeps it in state that only
 * grows, and draws it through overlayBtn. renderProjectElement draws each row, telling file rows
 * whether they have content to open. Both buttons are disabled while the tab waits for a response.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.times

import fleet.ai.frontend.actions.isDockerAvailable
import fleet.ai.frontend.actions.newAiProjectFromAction
import fleet.ai.frontend.actions.newProjectInDockerAction
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import fleet.common.ai.collapseFoldersWithSingleChildFolder
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.largeAcceptButtonStyle
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.textSpec
import fleet.frontend.LocalPluginScope

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.components.TreePath
import elnovia.model.performAction
import elnovia.state
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.renderAiProjectChunk(
  aiTab: AiAssistantTabEntity,
  message: ChatComponentEntity,
  chunk: ChatMessageChunk.ProjectTemplateChunk,
  isLastMessage: Boolean,
) {
  boundary {
    val scope = LocalPluginScope.current
    val project = chunk.value

    // Only a ChatMessageEntity has a messageUID; for any other component the Docker action gets
    // null.
    val effectiveMessageImplId = (message as? ChatMessageEntity)?.messageUID
    // This can be null, so it is checked before use in the menu and is passed on as possibly null.
    val createInDockerAction = newProjectInDockerAction(scope, project, effectiveMessageImplId)

    // An item is added only when its option allows it, so the list is empty when neither option is
    // set.
    val menuActions = buildList {
      if (chunk.options.allowCreateInDockerButton && createInDockerAction != null) add(createInDockerAction)
      if (chunk.options.allowCreateButton) add(newAiProjectFromAction(scope, chunk.value))
    }

    val options = chunk.options
    // Half a button's height is added to the tree's height so that the overlaid button has room.
    val overlayButtonPadding = buttonStyle().decorations.height / 2

    Column(
      modifier = Modifier.contextActions(menuActions),
      content = AiChatMessageProjectStructureRenderAiProjectChunkClosure1x1(chunk, message, options, overlayButtonPadding, isLastMessage, aiTab, createInDockerAction),
    )
  }
}

@Composable
internal fun ColumnScope.ProjectFileTree(
  message: ChatComponentEntity,
  project: AiProject,
  options: ChatMessageChunk.ProjectTemplateChunk.Options,
  overlayButtonPadding: Dp,
) = with((this as? ElnoviaContext) ?: ElnoviaContext.Root) {
  // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the root
  // context.
  val projectNode = project.fileTree.collapseFoldersWithSingleChildFolder()
  // countRenderLevels counts the root as well, so one is taken off: a root holding two files gives
  // 3 - 1 = 2 rows.
  val rows = projectNode.countRenderLevels() - 1
  val densityFactor = LocalDensity.current

  // A row is the default text size in dp plus 8dp; with 14dp text one row is 22dp.
  val fontLineHeight = 8.dp + with(densityFactor) { textSpec(TextStyleKeys.default).fontSpec.size.toDp() }
  // For example, 5 rows of 22dp with 10dp of padding give 110 + 26 + 10 = 146dp.
  val calculatedHeight = (rows * fontLineHeight + 26.dp + overlayButtonPadding)
  // Keep the tallest height computed so far, so the tree never shrinks.
  val actualHeight = state { calculatedHeight }
  actualHeight.update { max(it, calculatedHeight) }

  // overlayBtn is sized by the stored height, which may exceed the current one, and the closure
  // gets both values.
  overlayBtn(message, read(actualHeight), AiChatMessageProjectStructureProjectFileTreeClosure2(projectNode, message, actualHeight, calculatedHeight, options, project))
}

@Composable
internal fun ElnoviaContext.renderProjectElement(path: TreePath, opts: TreeItemOpts, node: AiProjectNode, project: AiProject) {
  val directory = node.isDirectory
  val modifier = defaultTreeItemDecorationModifier()
  TreeItemDecoration(
    path,
    opts,
    AiChatMessageProjectStructureRenderProjectElementClosure,
    directory,
    modifier,
  ) { _, _, colors ->
    when {
      node.isDirectory -> {
        UiText(node.name, color = colors.text, modifier = Modifier.pointerHoverIcon(PointerIcon.Default))
      }
      node.isFile -> {
        // Content is looked up by the node's path, so a file with no entry or an empty one cannot
        // be clicked through to.
        val fileContent = project.content[node.path]
        val canClickThroughToFile = !fileContent.isNullOrEmpty()
        Row(content = AiChatMessageProjectStructureRenderProjectElementClosure2x1(node, colors, canClickThroughToFile))
      }
    }
  }
}

@Composable
internal fun RowScope.CreateButton(aiTab: AiAssistantTabEntity) {
  // The button stays disabled as long as the tab is waiting for a response.
  val enabled = !aiTab.waitingForResponse()

  // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the root
  // context.
  Button(text = "Create Workspace",
         style = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).largeAcceptButtonStyle(),
         enabled = enabled,
         onClick = AiChatMessageProjectStructureCreateButtonClosure)
  // A fixed 4dp gap follows the button inside the row.
  Spacer(modifier = Modifier.requiredWidth(4.dp))
}

@Composable
internal fun ColumnScope.CreateInDockerButton(aiTab: AiAssistantTabEntity, action: Action) {
  Spacer(modifier = Modifier.size(8.dp))

  // Docker must be available and no response pending for the button to be enabled.
  val enabled = !aiTab.waitingForResponse() && isDockerAvailable()

  Button(text = "Open Workspace in Docker",
         style = largePrimaryButtonStyle(),
         enabled = enabled,
         disabledReason = if (isDockerAvailable()) null else "Docker Plugin is Unavailable",
         onClick = {
           actionContext.performAction(action)
         })
}

/**
 * A project counts as empty when its tree equals the ROOT node.
 */
internal fun AiProject.isEmpty(): Boolean = fileTree == AiProjectNode.ROOT

/**
 * Returns the number of nodes in this subtree, including this one, by adding up every child's
 * count recursively; a leaf gives 1, and a folder with two files gives 3.
 */
fun AiProjectNode.countRenderLevels(): Int {
  var result = 1
  for (child in children) {
    result += child.countRenderLevels()
  }
  return result
}
