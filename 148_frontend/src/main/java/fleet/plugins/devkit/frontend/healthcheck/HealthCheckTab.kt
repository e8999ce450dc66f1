/*
 * Registers the health-check view type and its renderers, and builds the Compose UI for the
 * health-check tab: a tree beside a detail pane, an editor that sizes itself, a Rosetta status row
 * and an empty placeholder. healthCheckTreeNode and healthCheckTreeItemContent build tree items
 * whose content is a decorated text row. healthCheckView roots the tree in an item named after the
 * workspace, and keeps both the tree state and the split state durable per tab entity.
 * rosettaServiceView creates a state cell, fills it with a Boolean fetched by a background
 * diagnostics RPC, and the row reads that cell.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import fleet.api.DiagnosticsApi
import fleet.common.currentWorkspace
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.frontend.ui.workspaces.readableName
import fleet.java.protocol.JvmProjectModelApi
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.misc.protocol.workspace.RosettaApi
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.state
import elnovia.model.components.TreePath
import elnovia.ui.withModifier
import elnovia.ui.components.MainDetail
import elnovia.ui.components.editor.editorLineHeight
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.components.tree.treeModel

/**
 * The view type is registered before the renderers. JvmProjectModelApi, DiagnosticsApi and
 * RosettaApi each get their own details closure, wrapped in the same adapter type.
 */
fun ContributionScope.healthCheckExt() {
  // The view's parameter is Unit, so the view type carries nothing beyond its id.
  viewType(ViewTypeId("health-check"), Unit.serializer(), HealthCheckTabHealthCheckExtClosure)
  topologyRenderers()
  backendServiceDetails()
  serviceDetailsRenderer(JvmProjectModelApi,
                         HealthCheckTabSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(
                           HealthCheckTabHealthCheckExtClosure2))
  serviceDetailsRenderer(DiagnosticsApi,
                         HealthCheckTabSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(
                           HealthCheckTabHealthCheckExtClosure3))
  serviceDetailsRenderer(RosettaApi,
                         HealthCheckTabSamFleetPluginsDevkitFrontendHealthcheckServiceDetailsRendererClosure0(
                           HealthCheckTabHealthCheckExtClosure4))
  healthCheckRenderer(DocumentEntity, HealthCheckTabHealthCheckExtClosure5)
}

/**
 * The same text is shown in the row and used as textToCopy, so copying matches what is displayed.
 * The children lambda runs in a ReadScope, so it is evaluated when the tree asks for it rather
 * than here.
 */
fun ReadScope.healthCheckTreeNode(
  key: String,
  text: String,
  autoExpand: Boolean = false,
  textColor: Color = theme[ThemeKeys.textPrimary],
  children: ReadScope.() -> List<TreeItem<out Any>>,
): TreeItem<Any> = TreeItem(key,
                            Unit,
                            isDirectContentInteractive = true,
                            autoExpand = autoExpand,
                            children = children,
                            textToCopy = text,
                            content = healthCheckTreeItemContent(text, textColor))

/**
 * Text, color and post are captured now, and the theme color is read in this ReadScope. Tree path
 * and opts arrive only when the returned lambda runs, and opts is passed on to the content
 * closure.
 */
fun ReadScope.healthCheckTreeItemContent(
  text: String,
  textColor: Color = theme[ThemeKeys.textPrimary],
  post: ElnoviaContext.() -> Unit = HealthCheckTabHealthCheckTreeItemContentClosure,
): ElnoviaContext.(TreePath, TreeItemOpts) -> Unit = { treePath, opts ->
  TreeItemDecoration(treePath,
                     opts,
                     HealthCheckTabHealthCheckTreeItemContentClosure2x1,
                     modifier = defaultTreeItemDecorationModifier(),
                     content = HealthCheckTabHealthCheckTreeItemContentClosure2x2(text, opts, textColor, post))
}

@Composable
internal fun ElnoviaContext.healthCheckView(healthCheckTab: HealthCheckTabEntity) {
  // Falls back to "Workspace" when there is no current workspace or when its readable name is
  // null.
  val workspaceName = currentWorkspace()?.readableName() ?: "Workspace"
  // The root is keyed by Unit and marked as a non-leaf, so it can be expanded before its children
  // closure is evaluated. Tree state comes from durableState, keyed by the tab entity and the
  // "healthCheckTab" key.
  val treeModel = treeModel(
    TreeItem(Unit,
             this,
             isDirectContentInteractive = true,
             isLeaf = false,
             isDraggable = false,
             children = HealthCheckTabHealthCheckViewTreeModelClosure,
             content = healthCheckTreeItemContent(workspaceName)),
    TreeViewOptions(speedSearchOptions = SpeedSearchOptions.Default()),
    durableState(healthCheckTab, "healthCheckTab", HealthCheckTabHealthCheckViewTreeModelClosure2)
  )

  // The same policy object is used as MainDetail's stretchPolicy and as the seed for the durable
  // split state, so the first layout and the stored default agree.
  val initialSplitState = StretchPolicy.PartPreserve(SplitPart.FIRST, 240.dp, 24.dp)

  val splitState = stateWithDurableInit(HealthCheckDurableInitKey,
                                        HealthCheckTabHealthCheckViewSplitStateClosure(initialSplitState),
                                        HealthCheckTabHealthCheckViewSplitStateClosure2(healthCheckTab))

  MainDetail(
    treeModel,
    Modifier.background(theme[ThemeKeys.toolBackground]),
    stretchPolicy = initialSplitState,
    splitState = splitState,
    content = HealthCheckTabHealthCheckViewClosure(treeModel, healthCheckTab)
  )
}

@Composable
fun ElnoviaContext.editorView(editorState: StateCell<SimpleEditorState>) {
  // Example: with 20dp lines and 10 lines the height is 200 + 24 = 224dp, which is kept. With 30
  // lines it is 624dp, which is cut to 400dp.
  val editorLineHeight = editorLineHeight()
  // Height follows the line count plus padding, capped at 400dp.
  val editorHeight = editorLineHeight * read(editorState).editorLayout.linesCache.linesCount().toInt() + 24.dp
  // Clip comes before background, so the background is painted inside the rounded corners.
  withModifier(Modifier.clip(RoundedCornerShape(6.dp))
                 .background(theme[ThemeKeys.editorBackground])
                 .heightIn(max = min(editorHeight, 400.dp))) {
    simpleScrollableEditorView(editorState)
  }
}

@Composable
internal fun ElnoviaContext.rosettaServiceView(rosettaService: Service<RosettaApi>) {
  // The cell keeps its initial value until the RPC returns. Once it does, the row shows the
  // fetched value.
  val rosettaEmulationState = state(HealthCheckTabRosettaServiceViewRosettaEmulationStateClosure)
  LaunchedBackgroundEffect {
    val rosettaEmulation: Boolean = diagnosticsRpcCall(rosettaService, HealthCheckTabRosettaServiceViewClosure1x1())
    rosettaEmulationState.update(HealthCheckTabRosettaServiceViewClosure1x2x1(rosettaEmulation))
  }

  Column {
    Row(content = HealthCheckTabRosettaServiceViewClosure2x1(rosettaEmulationState))
  }
}

@Composable
internal fun ElnoviaContext.emptyDetailsView() {
  // A vertical bias of -0.33 places the content a third of the way from the center toward the top.
  // A horizontal bias of 0 centers it across the width.
  Box(contentAlignment = BiasAlignment(horizontalBias = 0.0f, verticalBias = -0.33f),
      content = HealthCheckTabEmptyDetailsViewClosure)
}
