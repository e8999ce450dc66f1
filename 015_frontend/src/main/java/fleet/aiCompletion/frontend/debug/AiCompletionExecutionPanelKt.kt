/*
 * Builds a debug panel of tabs for one AI completion execution, drawn from its execution metadata
 * and the history view entity. The panel opens on its first tab. The Overview tab shows status and
 * timing rows, then the request as either a raw editor or a parameter tree, then the response.
 * Which tab is selected and whether the raw request shows live in local state, while the tree's
 * expansion state is kept through durableState for the entity. editorWithLineNumbersView sizes an
 * editor's view to fit its line count.
 */
package fleet.aiCompletion.frontend.debug

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.editor.editorEntityView
import fleet.kernel.plugins.PluginScope
import elnovia.read
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.windowManagement.api.WindowManager
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.editor.simpleScrollableEditorView
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.scroll
import elnovia.ui.components.editor.editorLineHeight
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.ScrollDirection
import elnovia.ui.loop.LocalWindowManager

/**
 * Shared 8.dp padding on all sides, used both for the tabs view and for the overview column.
 */
private val PADDING = Modifier.padding(8.dp, 8.dp)

@Composable
fun ElnoviaContext.AiCompletionExecutionPanel(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata?) {
  // With no metadata the panel draws nothing at all, so the tab-selection state is not created
  // either.
  if (metadata == null) return
  val tabs = listOf(
    slimTab("Overview") { overviewTab(entity, metadata) },
    slimTab("Context") { contextTab(entity, metadata) },
    slimTab("Suggestion") { suggestionTab(entity, metadata) },
    slimTab("Timing") { timingTab(entity, metadata) },
    slimTab("Events") { eventsTab(entity, metadata) },
  )
  // The list always holds five tabs, so first() cannot fail, and the panel opens on the first tab,
  // Overview.
  val state = state { tabs.first().key }
  // The tabs of elnovia take no group builder of their own, so the padding of the tab strip goes on
  // the whole tabs view.
  tabs(
    tabs,
    selected = state,
    modifier = PADDING,
  )
}

/**
 * The name serves both as the Tab's first argument and as its only label text; the label lambda
 * ignores its three parameters.
 */
private fun slimTab(name: String, content: @Composable ElnoviaContext.() -> Unit): Tab<String> {
  return Tab(name, { _, _, _ -> UiText(name) }, content)
}

@Composable
private fun ElnoviaContext.overviewTab(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata) {
  val pluginScope = getCurrent(LocalPluginScope)
  val windowManager = getCurrent(LocalWindowManager)
  // The root item is copied with autoExpand set to false, so the tree opens collapsed. Its
  // TreeState is kept through durableState for this entity under that name, rather than in local
  // state like showRawRequest.
  val treeModel = treeModel(
    CompletionTreeItem(metadata).copy(autoExpand = false),
    state = durableState(entity, "completion context history state") { TreeState() },
  )
  // Starts false, so the parameter tree shows until this cell is set to true.
  val showRawRequest = state { false }
  // Vertical scrolling lets the whole overview stay reachable when the tree or the editor grows
  // taller than the panel.
  scroll(ScrollDirection.VERTICAL) {
    Column(PADDING) {
      overviewTabContent(metadata, showRawRequest, pluginScope, windowManager, entity, treeModel)
    }
  }
}

/**
 * The overview of one execution: its status and the time the context took, then the request (its
 * dump row, the call, and either the raw request in the request editor or the tree of its
 * parameters, as [showRawRequest] says), then the response.
 */
@Composable
private fun ElnoviaContext.overviewTabContent(
  metadata: AiCompletionExecutionMetadata,
  showRawRequest: StateCell<Boolean>,
  pluginScope: PluginScope,
  windowManager: WindowManager,
  entity: AiCompletionHistoryViewEntity,
  treeModel: TreeModel<Any>,
) {
  UiText("General", textStyle = TextStyleKeys.defaultSemiBold)
  Spacer(Modifier.height(8.dp))
  Row(verticalAlignment = Alignment.CenterVertically, content = AiCompletionStatusRow(metadata))
  Row(verticalAlignment = Alignment.CenterVertically, content = TimeRow(metadata))
  Spacer(Modifier.height(8.dp))
  horizontalSeparator(Modifier.fillMaxWidth())
  Spacer(Modifier.height(8.dp))
  // A null request means no call was sent, so the dump row, the call row and both request views
  // are skipped.
  val request = metadata.call.getRequestOrNull()
  if (request == null) {
    UiText("Request wasn't performed", textStyle = TextStyleKeys.defaultSemiBold)
  }
  else {
    Row(verticalAlignment = Alignment.CenterVertically, content = RequestDumpRow(showRawRequest, pluginScope, windowManager, request))
    Row(verticalAlignment = Alignment.CenterVertically, content = AiCompletionCallRow(metadata))
    Spacer(Modifier.height(8.dp))
    // The dump shows the request editor, which the history panel fills with the selected call's
    // request; otherwise the tree of its parameters is shown.
    if (read(showRawRequest)) {
      editorEntityView(entity.requestEditor)
    }
    else {
      treeView(treeModel)
    }
  }
  // The response section depends only on the response being present, not on whether a request was
  // found.
  if (metadata.response != null) {
    Spacer(Modifier.height(8.dp))
    horizontalSeparator(Modifier.fillMaxWidth())
    Spacer(Modifier.height(8.dp))
    Column(content = ExecutionResponseColumn(metadata))
  }
}

@Composable
internal fun ElnoviaContext.editorWithLineNumbersView(editorState: StateCell<SimpleEditorState>) {
  // Height is computed from the editor's line count. For example, with a 20.dp line height and 10
  // lines, it is 20 × 10 + 24 = 224.dp.
  val lineHeight = editorLineHeight()
  // room for every line plus a fixed margin
  val height = lineHeight * read(editorState).editorLayout.linesCache.linesCount().toInt() + 24.dp
  // The fixed height gives the scrollable editor a bounded size to lay out in.
  withModifier(Modifier.height(height)) {
    simpleScrollableEditorView(editorState)
  }
}

@Composable
private fun ElnoviaContext.contextTab(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata) {
  UiText("TODO")
}

@Composable
private fun ElnoviaContext.suggestionTab(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata) {
  UiText("TODO")
}

@Composable
private fun ElnoviaContext.timingTab(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata) {
  UiText("TODO")
}

@Composable
private fun ElnoviaContext.eventsTab(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata) {
  UiText("TODO")
}
