/*
 * Renders a Fahrplan, a tree of nodes with start and end times, held by an entity as an RPC
 * result. A failure or a missing result shows plain text. A success builds a FahrplanModel that
 * joins the tree with database-backed cells for navigation and collapsed nodes, so clicks and menu
 * entries write to the entity and the view recomposes from it. scopeView lays the tree out as bars
 * through buildFahrplanViewModel, and nodeDetail shows one node's timings, metadata and links.
 * Zoom and scroll are durable per-entity state changed by arrow-key actions.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.RpcResult
import fleet.compose.foundation.overrideContextActions
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.addToNavigationHistory
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import java.text.NumberFormat

import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.readNonReactive
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

/**
 * Starting value of the durable "zoom" state when the entity has none stored.
 */
private const val NS_PER_PIXEL = 1_000_000f

private const val ZOOM_STEP: Float = 1.01f

/**
 * Builds the context actions installed over the split view: Up and Down act on nsPerPixel, Left
 * and Right on scrollState. They get the same cells that are passed to the split-view content.
 */
private fun fahrplanActions(
  nsPerPixel: StateCell<Float>,
  scrollState: StateCell<ScrollState>,
): List<Action> =
  listOf(
    buildAction(ActionId(FahrplanActionIds.ZoomIn.id), "Zoom In") {
      shortcut(CommonTrigger.ArrowUp)
      callback { zoomInAction(nsPerPixel = nsPerPixel) }
    },
    buildAction(ActionId(FahrplanActionIds.ZoomOut.id), "Zoom Out") {
      shortcut(CommonTrigger.ArrowDown)
      callback { zoomOutAction(nsPerPixel = nsPerPixel) }
    },
    buildAction(ActionId(FahrplanActionIds.MoveLeft.id), "Move Left") {
      shortcut(CommonTrigger.ArrowLeft)
      callback { moveLeftAction(scrollState = scrollState) }
    },
    buildAction(ActionId(FahrplanActionIds.MoveRight.id), "Move Right") {
      shortcut(CommonTrigger.ArrowRight)
      callback { moveRightAction(scrollState = scrollState) }
    },
  )

private fun PerformScope.zoomInAction(nsPerPixel: StateCell<Float>) =
  FahrplanViewFahrplanActionsClosure1x1(nsPerPixel).invoke(this)

private fun PerformScope.zoomOutAction(nsPerPixel: StateCell<Float>) =
  FahrplanViewFahrplanActionsClosure2x1(nsPerPixel).invoke(this)

private fun PerformScope.moveLeftAction(scrollState: StateCell<ScrollState>) =
  FahrplanViewFahrplanActionsClosure3x1(scrollState).invoke(this)

private fun PerformScope.moveRightAction(scrollState: StateCell<ScrollState>) =
  FahrplanViewFahrplanActionsClosure4x1(scrollState).invoke(this)

/**
 * Adds [nodeId] to the entity's collapsed nodes when [collapse] is true and removes it otherwise.
 */
context(changeScope: ChangeScope)
private fun FahrplanEntity.setNodeCollapsed(collapse: Boolean, nodeId: Fahrplan.NodeId) =
  FahrplanViewFahrplanViewModelClosure1x1(collapse, this, nodeId).invoke(changeScope)

@Composable
fun ElnoviaContext.fahrplanView(fahrplanEntity: FahrplanEntity) {
  // Null is its own branch, so an entity with no fahrplan shows a message rather than an error.
  return when (val whole = fahrplanEntity.fahrplan) {
    is RpcResult.Failure -> {
      distractionFreeModeView {
        withModifier(
          modifier =
            Modifier
              .background(theme[ThemeKeys.editorBackground])
              .padding(start = 8.dp, top = 8.dp, end = 8.dp),
        ) {
          UiText("Fahrplan failure: ${whole.error}")
          UiText("Fahrplan: $fahrplanEntity")
        }
      }
    }

    null -> {
      distractionFreeModeView {
        UiText("No fahrplan selected")
      }
    }

    is RpcResult.Success -> {
      val fahrplan = whole.value
      val rootNode = fahrplan.get(fahrplan.root)
      // Wrapping collapsedNodes in a cell lets scopeView's CellConsumer recompose when the
      // collapsed set changes.
      val collapsedNodes =
        rememberCell {
          fahrplanEntity.collapsedNodes
        }
      // Zoom and scroll are stored on the entity under the keys "zoom" and "scroll"; each lambda
      // supplies the starting value.
      val nsPerPixel = durableState(fahrplanEntity, "zoom") { NS_PER_PIXEL }
      val pluginScope: PluginScope = LocalPluginScope.current
      val scrollState =
        durableState(fahrplanEntity, "scroll") {
          ScrollState()
        }

      val model =
        FahrplanModel(
          fahrplan = fahrplan,
          navigationCommand =
            dbCell({
              // Reads the command from the entity. The write lambda below first adds a
              // navigation-history entry for the entity's view, then stores the command's node id
              // as the current location (null when the command is null), then the command itself.
              fahrplanEntity.navigationCommand
            }) { value ->
              fahrplanEntity.viewEntity()?.addToNavigationHistory(this, false)
              fahrplanEntity[FahrplanEntity.CurrentLocationAttr] = value?.nodeId
              fahrplanEntity[FahrplanEntity.NavigationCommandAttr] = value
            },
          collapsedNodes = collapsedNodes,
          collapseOrExpand = { nodeId: Fahrplan.NodeId, collapse: Boolean ->
            pluginScope.changeAsync {
              // Runs through changeAsync, so the callback returns before the set changes; the bars
              // see the change later through collapsedNodes.
              fahrplanEntity.setNodeCollapsed(collapse, nodeId)
            }
          },
        )

      // Inside this subtree the arrow keys trigger the Fahrplan actions instead of the inherited
      // context actions.
      withModifier(modifier =
        Modifier.overrideContextActions(fahrplanActions(nsPerPixel, scrollState))
      ) {
        // The first pane gets 70% of the width.
        splitView(SplitDirection.HORIZONTAL, StretchPolicy.Ratio(0.7f),
                  content = FahrplanViewFahrplanViewClosure2x1(scrollState, rootNode, nsPerPixel, model, fahrplanEntity, fahrplan))
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.scopeView(fahrplan: FahrplanModel) {
  CellConsumer(fahrplan.collapsedNodes) { collapsedNodesState ->
    val root = fahrplan.fahrplan.get(fahrplan.fahrplan.root)
    // Reading navigationCommand reactively in the keys subscribes to selection changes, so a new
    // selection rebuilds the layout. Inside, readNonReactive takes the same value without a second
    // subscription.
    val fahrplanViewModel = remember(fahrplan.fahrplan, collapsedNodesState.value.toList(), fahrplan.navigationCommand.read()) {
      buildFahrplanViewModel(fahrplan.fahrplan, collapsedNodesState.value, fahrplan.navigationCommand.readNonReactive())
    }
    val bars = fahrplanViewModel.bars
    val linesCount = fahrplanViewModel.linesCount
    val borderColor = theme[ThemeKeys.border]
    // Height is lines times bar height plus 50dp of room. For example, 3 lines of 16dp bars give
    // 48dp + 50dp = 98dp.
    BoxWithConstraints(
      modifier =
        Modifier.fillMaxWidth()
          .height(with(density) { (linesCount * barHeight).toDp() + 50.dp }),
    ) {
      bars.forEach { barData: BarData ->
        val node = barData.node
        // Bars are placed only by their start line. Width is the node's share of the root duration
        // across maxWidth, with minBarWidth as the minimum. Example: 250 ns of a 1000 ns root at
        // 800 px gives 200 px, while 1 ns gives 0.8 px, raised to the minimum.
        Box(
          modifier =
            Modifier
              .offset(y = with(density) { (barData.groupStartLine * barHeight).toDp() })
              .width(with(density) { max(node.duration.toFloat() / root.duration * constraints.maxWidth, minBarWidth.toFloat()).toDp() })
              .height(with(density) { barHeight.toDp() })
              .background(theme[node.barColor()])
              .border(width = if (barData.selected) 2.dp else 0.dp, color = borderColor)
              .clickable { fahrplan.navigateTo(node.id) },
        ) {
          UiText(node.name)
        }
      }
    }
  }
}

/**
 * Picks the largest unit whose whole count is above 1 and truncates. Example: 2_500_000 ns gives
 * "2ms", 1_500_000 ns gives "1500μs", and 900 ns gives "900ns".
 */
private fun formatDuration(duration: Duration): String =
  if (duration.inWholeMilliseconds > 1) {
    "${duration.inWholeMilliseconds}ms"
  } else if (duration.inWholeMicroseconds > 1) {
    "${duration.inWholeMicroseconds}μs"
  } else {
    "${duration.inWholeNanoseconds}ns"
  }

/**
 * end minus start; nodeDetail reads this as nanoseconds.
 */
private val Fahrplan.Node.duration: Long
  get() = end - start

/**
 * Shows the node name, then its duration beside the parent's name, then shares of parent and root,
 * then metadata pairs, then a menu of related nodes when there is any.
 */
@Composable
internal fun ElnoviaContext.nodeDetail(
  node: Fahrplan.Node,
  model: FahrplanModel,
) =
  Column(modifier = Modifier.fillMaxWidth(), scrollable = true) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      UiText(node.name)
    }
    Spacer(Modifier.height(6.dp))
    val root = model.fahrplan.get(model.fahrplan.root)
    val parent = node.parent?.let { parent -> model.fahrplan.get(parent) }
    val durationText = formatDuration(node.duration.toDuration(DurationUnit.NANOSECONDS))
    Row(verticalAlignment = Alignment.CenterVertically) {
      UiText(durationText)
      parent?.let {
        UiText(it.name)
      }
    }
    Spacer(Modifier.height(28.dp))

    // The root has no parent, so it gets no percentage line.
    if (parent != null) {
      val durationOfParent = formatPercent(node.duration, parent.duration)
      val durationOfTotal = formatPercent(node.duration, root.duration)
      UiText("$durationOfParent of parent, $durationOfTotal of all")
    }

    node.meta?.forEach { (k, v) ->
      UiText("$k: $v")
    }

    Spacer(Modifier.height(8.dp))
    // An empty list becomes null so no empty Menu is drawn.
    val menuItems = buildMenu(node, model).takeIf { it.isNotEmpty() }
    if (menuItems != null) {
      Menu(items = menuItems)
    }
  }

/**
 * Order is parent, cause, then a separator and one entry per cons. The separator is added whenever
 * conses is non-null, even if the list is empty.
 */
private fun buildMenu(
  node: Fahrplan.Node,
  model: FahrplanModel,
): List<MenuItem> =
  buildList {
    node.parent?.let { parent ->
      add(
        MenuItem.Action("Parent: ${model.fahrplan.get(parent).name}") {
          model.navigateTo(parent)
        },
      )
    }

    node.cause?.let { cause ->
      add(
        MenuItem.Action("Cause: ${model.fahrplan.get(cause).name}") {
          model.navigateTo(cause)
        },
      )
    }

    node.conses?.let { conses ->
      add(MenuItem.Separator)

      conses.forEach { cons ->
        add(
          MenuItem.Action("Cons: ${model.fahrplan.get(cons).name}") {
            model.navigateTo(cons)
          },
        )
      }
    }
  }

/**
 * Divides as a Double, so a zero b yields infinity or NaN rather than throwing. It uses the
 * default locale and at least one fraction digit; for example, 250 of 1000 gives 0.25, shown as
 * "25.0%" in an English locale.
 */
private fun formatPercent(
  a: Long,
  b: Long,
): String {
  val percentInstance = NumberFormat.getPercentInstance()
  percentInstance.minimumFractionDigits = 1
  return percentInstance.format(a / b.toDouble())
}

/**
 * 16dp converted to whole pixels with the current density.
 */
internal val ElnoviaContext.barHeight: Int
  @Composable
  get() = density.run { 16.dp.roundToPx() }

internal val ElnoviaContext.minBarWidth: Int
  @Composable
  get() = density.run { 8.dp.roundToPx() }

private fun buildFahrplanViewModel(
  fahrplan: Fahrplan,
  collapsed: Set<Fahrplan.NodeId>,
  selectedNode: NavigationCommand?,
): FahrplanViewModel {
  val result = mutableListOf<BarData>()
  // Starts at 1 so a lone root still takes one line.
  var linesCount = 1

  // Places the children of a node, one job group after another, on the lines above it; returns the lines used.
  fun processGroup(
    from: Int,
    node: Fahrplan.Node,
  ): Int {
    // The node's own line counts as one, so its first child group starts at from + 1.
    var groupLinesCount = 1
    val children =
      when {
        node.children == null -> emptyList()
        collapsed.contains(node.id) -> emptyList()
        else -> node.children!!
      }
    // groupBy keeps the order in which job ids first appear. Siblings of one job share a start
    // line, the group takes the height of its tallest child, and each next group starts below the
    // previous one.
    children
      .groupBy {
        fahrplan.get(it).jobId
      }
      .values
      .forEach { group ->
        var subGroupLinesCount = 1
        group.forEach { child ->
          subGroupLinesCount = max(subGroupLinesCount, processGroup(from = from + groupLinesCount, fahrplan.get(child)))
        }
        groupLinesCount += subGroupLinesCount
      }

    // Added after its children, so the list is in post-order.
    result.add(
      BarData(
        node = node,
        groupStartLine = from,
        groupEndLine = from + groupLinesCount,
        selected = selectedNode?.nodeId == node.id,
      ),
    )
    linesCount = max(linesCount, groupLinesCount)
    return groupLinesCount
  }

  processGroup(0, fahrplan.get(fahrplan.root))
  // Reversing the post-order puts the root first and each parent ahead of its descendants.
  return FahrplanViewModel(bars = result.reversed(), linesCount = linesCount)
}
