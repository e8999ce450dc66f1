/*
 * Opens a separate "UI Inspector" window and builds the tabs it shows, covering the focus tree,
 * layout tree, rendering details, FPS charts, native objects and monitors. UiInspector places a
 * fixed-size window on the parent window's screen and hands the UI root/layout root pair, the
 * shared inspector model and the perf metrics to its overlay content. The tab builders turn
 * FocusNode, LayoutNode and AccessibilityNode hierarchies into TreeItem trees whose children and
 * row content come from closures. The focus and layout tabs register cells with the shared
 * UIInspectorModel and attach destroy callbacks that receive it.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp

import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.overlay.OverlayHost
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.localPluginScope
import fleet.frontend.actions.actionOwners
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.windowPosition
import fleet.frontend.ui.fus.localFusApiNoria
import fleet.kernel.plugins.ContributionScope

import kotlin.time.Duration.Companion.milliseconds

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.onDestroy
import elnovia.scope
import elnovia.state
import elnovia.model.components.TreePath
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.FocusSearchResult
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.MainOverlayHost
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.core.UIRoot
import elnovia.ui.core.asBFSSequence
import elnovia.ui.core.hasFocusInLayer
import elnovia.ui.core.positionInWindow
import elnovia.ui.core.traverseFocus
import elnovia.ui.core.window
import elnovia.ui.core.windowManagerPropertySubscription
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.RenderApis
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.currentRenderInfo
import elnovia.windowManagement.extensions.windows

import org.jetbrains.skiko.Version

@Composable
fun ElnoviaContext.UiInspector(inspectorModel: UIInspectorModel,
                             uiRootToLayoutRootPairThunk: State<Pair<UIRoot, LayoutNode>>,
                             renderPerfMetrics: RenderPerfMetrics, parentWindow: WindowEntity) {
  // The setting's string is turned into a RenderApis value and passed to the window as its
  // preferred rendering API.
  val preferredRenderingApi = querySettingsKey(FleetFrontendSettingsKeys.preferredRenderingApi).let {
    RenderApis.fromStringOrDefault(it)
  }
  // The window is always 600x400 at (100, 100), but it uses the parent window's screen id, so it
  // opens on the same screen as the inspected window.
  val size = Size(/*width =*/ 600F,/* height =*/ 400F)
  val position = Point(100F, 100F)
  val screenId = parentWindow.windowPosition.screenId

  val keymap = memo(UIInspectorUiInspectorClosure)
  // The setting holds a plain number of milliseconds, and the kotlin.time extension turns it into
  // a Duration, so 500 becomes 500ms.
  val inputSequenceTimeout = querySettingsKey(FleetFrontendSettingsKeys.inputSequenceTimeoutMilliseconds).milliseconds
  window(
    size,
    position,
    screenId,
    "UI Inspector",
    keymap = keymap,
    inputSequenceTimeout = inputSequenceTimeout,
    keyEventHandler = UIInspectorUiInspectorClosure2,
    preferredRenderingApi = preferredRenderingApi
  ) {
    // The plugin scope and the FUS API are read inside the window's content context and passed on
    // to the overlay content closure.
    val pluginScope = getCurrent(localPluginScope)
    val fusApi = getCurrent(localFusApiNoria)

    OverlayHost(MainOverlayHost,
                content = UIInspectorUiInspectorClosure3x1(fusApi, uiRootToLayoutRootPairThunk, inspectorModel,
                                                           renderPerfMetrics, pluginScope, parentWindow))
  }
}

internal fun skikoStatsTab(): Tab<String> = Tab("Native objects", UIInspectorSkikoStatsTabClosure)

internal fun focusTab(focusNode: FocusNode, layoutRoot: LayoutNode, inspectorModel: UIInspectorModel): Tab<String> =
  Tab("Focus") {
    val showTransparentNodesState = state(UIInspectorFocusTabShowTransparentNodesStateClosure1x1)
    val autoExpandFocusedNodesState = state(UIInspectorFocusTabAutoExpandFocusedNodesStateClosure1x1)
    // Compose state that acts only as part of the rebuild key below. The auto-expand state is not
    // part of that key.
    val refreshCounter = remember { mutableStateOf(0) }
    // The tree model is rebuilt whenever the root, the transparency filter or the refresh counter changes
    val treeModel = scope(Triple(focusNode, read(showTransparentNodesState), refreshCounter.value)) {
      memo(UIInspectorFocusTabTreeModelClosure1x1x1(focusNode, showTransparentNodesState, autoExpandFocusedNodesState))
    }
    rememberCell(UIInspectorFocusTabClosure1x1(treeModel, layoutRoot, inspectorModel))
    onDestroy(UIInspectorFocusTabClosure1x2(inspectorModel))
    // The requester is remembered so the same instance survives recomposition, and
    // defaultFocusOnEnter targets it when focus enters the column.
    val treeFocusRequester = remember { FocusRequester() }
    Column(Modifier.fillMaxSize().defaultFocusOnEnter(treeFocusRequester),
           propagateMinConstraints = true,
           content = UIInspectorFocusTabClosure1x3(showTransparentNodesState, autoExpandFocusedNodesState,
                                                   inspectorModel, treeModel, treeFocusRequester, refreshCounter))
  }

/**
 * Returns null whenever traversal yields anything other than a Default search result, so callers
 * must handle a missing next target.
 */
internal fun FocusNode.nextDefaultTraversalTarget(): FocusNode? =
  (traverseFocus(FocusDirection.Next) as? FocusSearchResult.Default)?.focusTarget

internal fun layoutTab(uiRoot: UIRoot, layoutRoot: LayoutNode, inspectorModel: UIInspectorModel): Tab<String> =
  Tab("Layout") {
    // The layout tree model is keyed only on the UI root's hash code, so a different layoutRoot
    // under the same uiRoot reuses the existing model.
    val layoutTreeModel = scope(uiRoot.hashCode()) {
      treeModel(layoutRoot.treeItem())
    }
    rememberCell(UIInspectorLayoutTabClosure1x1(layoutTreeModel, layoutRoot, inspectorModel))
    rememberCell(UIInspectorLayoutTabClosure1x2(layoutTreeModel, inspectorModel))
    onDestroy(UIInspectorLayoutTabClosure1x3(inspectorModel))

    Column(Modifier.fillMaxWidth(),
           propagateMinConstraints = true,
           content = UIInspectorLayoutTabClosure1x4(inspectorModel, layoutTreeModel))
  }

// Deepest node in breadth-first order whose window bounds contain the point
internal fun LayoutNode.lastChildNodeContaining(point: IntOffset): LayoutNode? {
  // Every node is tested, not just descendants of matching parents. For a root at (0,0,800,600)
  // with a child at (10,10,110,40), point (20,20) matches the root and then the child, so the
  // child is returned. Point (500,500) returns the root, and a point matched by no node returns
  // null.
  var predecessor: LayoutNode? = null
  asBFSSequence().forEach {
    if (it.boundsInWindow().contains(point)) {
      predecessor = it
    }
  }
  return predecessor
}

internal fun FocusNode.treeItem(showTransparentNodes: Boolean, autoExpandFocusedNodes: Boolean): TreeItem<FocusNode> {
  // With transparent nodes hidden, each transparent node is replaced in place by its own
  // selectable descendants, so the tree shows only targets and data nodes.
  val childrenList = if (showTransparentNodes) children else selectableChildrenAndData()
  return TreeItem(
    this,
    this,
    hasChildren = childrenList.isNotEmpty(),
    initiallyExpanded = autoExpandFocusedNodes && hasFocusInLayer(),
    children = UIInspectorTreeItemClosure(showTransparentNodes, this, autoExpandFocusedNodes),
    content = UIInspectorTreeItemClosure2(this)
  )
}

// Keeps the trailing '$'-separated components up to and including the first non-numeric one
internal fun trimmedLocation(debugLocation: Any?): String {
  // Example: "a$b$1$2" reversed is 2, 1, b; the walk stops after b and yields "b$1$2". A string
  // whose last component is non-numeric keeps only that component. An all-numeric string is kept
  // whole, and null becomes "null" through toString.
  val treeComponents = debugLocation.toString().split("$").asReversed()
  val trimmedComponents = mutableListOf<String>()
  for (treeComponent in treeComponents) {
    trimmedComponents.add(treeComponent)
    val n = treeComponent.toIntOrNull()
    if (n == null) break
  }
  return trimmedComponents.asReversed().joinToString("$")
}

/**
 * The walk is depth-first and keeps child order. Target and Data nodes are kept, Transparent nodes
 * are flattened recursively, and any other kind is dropped along with its subtree.
 */
internal fun FocusNode.selectableChildrenAndData(): List<FocusNode> {
  return children
    .map { when(it) {
        is FocusNode.Target -> listOf(it)
        is FocusNode.Transparent -> it.selectableChildrenAndData()
        is FocusNode.Data -> listOf(it)
        else -> emptyList()
    }}.flatten()
}

internal fun LayoutNode.treeItem(): TreeItem<LayoutNode> {
  // Unlike the focus and accessibility items, which use the node itself as key, layout items are
  // keyed by the node's id.
  return TreeItem(
    id,
    this,
    hasChildren = children.isNotEmpty(),
    children = UIInspectorTreeItemClosure3(this),
    content = UIInspectorTreeItemClosure4(this)
  )
}

internal fun AccessibilityNode.treeItem(): TreeItem<AccessibilityNode> {
  // Accessibility items always start expanded, so the whole tree is open on first display.
  return TreeItem(
    this,
    this,
    hasChildren = children.isNotEmpty(),
    initiallyExpanded = true,
    children = UIInspectorTreeItemClosure5(this),
    content = UIInspectorTreeItemClosure6(this)
  )
}

@Composable
private fun ElnoviaContext.windowInfo(window: Window): List<Pair<String, String?>> {
  // Each pair is a label and an optional value, and the first pair has a null value. Both property
  // subscriptions must be non-null here, because `!!` throws otherwise.
  val ret = mutableListOf<Pair<String, String?>>()
  ret.add(Pair("Window", null))
  ret.add(Pair("Title", windowPropertySubscription(WindowPropertyKeys.title, window)!!.value))
  ret.add(Pair("Window Id", window.windowId.toString()))
  ret.addAll(window.currentRenderInfo)
  ret.add(Pair("Device Pixel Ratio", windowPropertySubscription(WindowPropertyKeys.devicePixelRatio, window)!!.value.toString()))
  return ret
}

@Composable
internal fun ElnoviaContext.collectRenderingInfo(): List<List<Pair<String, String?>>> {
  val windowManager = getCurrent(localWindowManager)

  // The first group covers process-wide versions. Java version falls back to java.version and then
  // to "unknown", while java.vendor may stay null, which is why values are String?.
  val result = mutableListOf<List<Pair<String, String?>>>(
    listOf(
      Pair("Skiko version", Version.skiko),
      Pair("Skia version", Version.skia),
      Pair("Java vendor", System.getProperty("java.vendor")),
      Pair("Java version", System.getProperty("java.runtime.version", System.getProperty("java.version", "unknown"))))
  )
  // The window list prefers the subscribed property value and reads the window manager's list
  // directly only when the subscription yields null.
  val windows = windowManagerPropertySubscription(WindowManagerPropertyKeys.windows)?.value ?: windowManager.windows
  windows.forEach { window ->
    scope(window.windowId) {
      val ret = windowInfo(window)
      result.add(ret)
    }
  }
  return result
}

internal fun fpsCharts(renderPerfMetrics: RenderPerfMetrics): Tab<String> =
  Tab("FPS charts") {
    Column(Modifier.fillMaxSize().padding(8.dp),
           propagateMinConstraints = true,
           content = UIInspectorFpsChartsClosure1x1(renderPerfMetrics))
  }

internal fun renderingInfoTab(): Tab<String> = Tab("Rendering", UIInspectorRenderingInfoTabClosure)

internal fun monitorsInfoTab(): Tab<String> = Tab("Monitors", UIInspectorMonitorsInfoTabClosure)

/**
 * The rectangle starts at the node's position in the window and takes the node's size, so a node
 * at (10, 20) sized 30x40 spans (10, 20) to (40, 60).
 */
internal fun LayoutNode.boundsInWindow(): IntRect = IntRect(positionInWindow(), size)

/**
 * The path is built recursively: each node's id is paired with its parent's path, and the chain
 * ends at the root, whose null parent stops the recursion.
 */
internal fun LayoutNode.toTreePath(): TreePath =
  TreePath(id, parent?.toTreePath())

fun ContributionScope.registerUiInspectorAsActionOwner() {
  // The action owners are contributed through the closure in this contribution scope.
  actionOwners(UIInspectorRegisterUiInspectorAsActionOwnerClosure)
}

private const val UI_INSPECTOR_ACTION_OWNER = "UI Inspector"
