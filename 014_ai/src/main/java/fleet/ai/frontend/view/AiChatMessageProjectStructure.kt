/*
 * Renders a chat chunk that carries a generated project template: a column whose context menu
 * offers deploy and create actions chosen by the chunk's options, a file tree, and workspace
 * buttons. ProjectFileTree collapses chains of single-child folders, estimates a height from the
 * node count, and keeps that height in state so it never shrinks before handing it to overlayBtn.
 * renderProjectElement draws each tree row as a directory or file label, and countRenderLevels
 * supplies the node count the height is based on.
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

import fleet.ai.frontend.actions.aiProjectCreateAction
import fleet.ai.frontend.actions.aiProjectDeployAction
import fleet.ai.frontend.actions.isDockerAvailable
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
import fleet.frontend.localPluginScope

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
    val pluginScope = getCurrent(localPluginScope)

    // deployAction may be null, and a message UID is only passed when the message is a
    // ChatMessageEntity; any other component passes null.
    val deployAction = aiProjectDeployAction(pluginScope, chunk.value, (message as? ChatMessageEntity)?.messageUID)

    // Order matters for the menu: the deploy action comes first and is added only when the options
    // allow it and the action exists; the create action follows when allowed.
    val contextActions: List<Action> = buildList {
      if (chunk.options.allowCreateInDockerButton && deployAction != null) {
        add(deployAction)
      }
      if (chunk.options.allowCreateButton) {
        add(aiProjectCreateAction(pluginScope, chunk.value))
      }
    }

    val options = chunk.options
    // Half the button height is reserved so an overlaid button has room; it is added to the tree
    // height and also passed to the column content.
    val overlayButtonPadding: Dp = buttonStyle().decorations.height / 2

    Column(
      modifier = Modifier.contextActions(contextActions),
      content = AiChatMessageProjectStructureRenderAiProjectChunkClosure1x1(
        chunk,
        message,
        options,
        overlayButtonPadding,
        isLastMessage,
        aiTab,
        deployAction,
      ),
    )
  }
}

@Composable
internal fun ColumnScope.ProjectFileTree(
  message: ChatComponentEntity,
  project: AiProject,
  options: ChatMessageChunk.ProjectTemplateChunk.Options,
  overlayButtonPadding: Dp,
) {
  val projectNode = collapseFoldersWithSingleChildFolder(project.fileTree)

  // countRenderLevels includes the root node itself, so one is subtracted. For example, a root
  // with two files and one folder holding one file counts 5, which gives 4 levels.
  val renderLevels = projectNode.countRenderLevels() - 1
  // Each level is the default text size converted to dp plus 8dp. For example, 13dp text gives
  // 21dp, so 4 levels give 84dp, plus 26dp and the button padding.
  val levelHeight = with(getCurrent(LocalDensity)) {
    8.dp + textSpec(TextStyleKeys.default).fontSpec.size.toDp()
  }
  val newHeight = (renderLevels * levelHeight) + 26.dp + overlayButtonPadding
  // The height only grows, so the tree does not shrink while content is streamed in
  val actualHeight = state { newHeight }
  // The new value is always max(old, new), so a smaller estimate on recomposition leaves the
  // stored height unchanged.
  actualHeight.update { existingHeight -> max(existingHeight, newHeight) }
  overlayBtn(
    message,
    read(actualHeight),
    AiChatMessageProjectStructureProjectFileTreeClosure2(projectNode, message, actualHeight, newHeight, options, project),
  )
}

@Composable
internal fun ElnoviaContext.renderProjectElement(
  path: TreePath,
  opts: TreeItemOpts,
  node: AiProjectNode,
  project: AiProject,
) {
  // Directories are drawn expanded and files collapsed. A node that is neither renders no label.
  val expanded = node.isDirectory()

  TreeItemDecoration(
    path = path,
    opts = opts,
    decoration = AiChatMessageProjectStructureRenderProjectElementClosure,
    expanded = expanded,
    modifier = defaultTreeItemDecorationModifier(),
    label = { _, _, cellColors ->
      when {
        node.isDirectory() -> {
          UiText(
            text = node.name,
            color = cellColors.text,
            modifier = Modifier.pointerHoverIcon(PointerIcon.Default)
          )
        }

        node.isFile() -> {
          // This is true only when the content map has a non-empty string for the node's path; a
          // missing key or an empty value gives false.
          val hasContent = !project.content[node.path].isNullOrEmpty()
          Row(
            content = AiChatMessageProjectStructureRenderProjectElementClosure2x1(node, cellColors, hasContent),
          )
        }
      }
    },
  )
}

@Composable
internal fun RowScope.CreateButton(
  aiTab: AiAssistantTabEntity,
) {
  // The button is disabled while the tab is waiting for a response.
  val isGenerating = aiTab.waitingForResponse()
  Button(
    style = largeAcceptButtonStyle(),
    text = "Create Workspace",
    enabled = !isGenerating,
    onclick = AiChatMessageProjectStructureCreateButtonClosure,
  )
  Spacer(Modifier.requiredWidth(4.dp))
}

@Composable
internal fun ColumnScope.CreateInDockerButton(
  aiTab: AiAssistantTabEntity,
  action: Action,
) {
  Spacer(Modifier.size(8.dp))
  val isGenerating = aiTab.waitingForResponse()
  Button(
    enabled = !isGenerating && isDockerAvailable(),
    style = largePrimaryButtonStyle(),
    text = "Open Workspace in Docker",
    disabledReason = if(isDockerAvailable()) null else "Docker Plugin is Unavailable",
    onclick = {
      performAction(actionContext, action)
    },
  )
}

/**
 * The project counts as empty when its tree equals the ROOT node, using equals.
 */
internal fun AiProject.isEmpty(): Boolean = this.fileTree == AiProjectNode.ROOT

/**
 * This counts every node in the subtree, this one included, rather than the depth. For example, a
 * leaf gives 1, and a folder with two leaf files gives 3.
 */
fun AiProjectNode.countRenderLevels(): Int {
  var result = 1
  this.children.forEach { it ->
    result += it.countRenderLevels()
  }
  return result
}
