/*
 * Renders a split panel entity and supplies the splitter and panel look for the islands layout.
 * splitPanel reads the current plugin scope and keeps a local SplitState. It wraps that state in a
 * StateCell whose updates also queue a change on the plugin scope, and maps the entity's layout to
 * a split direction. All of these go to dndSplitTabGroupDroppable. splitPanelEntrypoint registers
 * the renderer for SplitPanelEntity, and islandSplitViewOptions copies the animated options with
 * the islands splitter width and hit-box tolerance.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.PanelsStyle
import fleet.frontend.SplitterWidth
import fleet.frontend.entityRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.ui.tabs.dndSplitTabGroupDroppable
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.remember
import elnovia.state
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.SplitViewOptions
import elnovia.ui.components.split.animatedSplitViewOptions

@Composable
internal fun ElnoviaContext.splitPanel(splitPanelEntity: SplitPanelEntity) {
  // The cast throws if the local holds anything other than a PluginScope; the scope is needed
  // later to submit entity changes.
  val pluginScope = getCurrent(localPluginScope) as PluginScope
  Runtime.enterScope(this, 1251)
  // Each enterScope is closed by its matching exitScope before the next one opens, so scopes never
  // nest here.
  val localState = state(SplitPanelViewSplitPanelLocalStateClosure(splitPanelEntity))
  Runtime.exitScope(this)
  Runtime.enterScope(this, 1252)
  // Reads the local split state; every update is also written back to the entity.
  val mainSplitsState = remember {
    object : StateCell<SplitState> {
      override fun ReadScope.read(): SplitState = read(localState)

      override fun update(f: (SplitState) -> SplitState) {
        localState.update(f)
        // The local state changes first, so reads through this cell see the new split before the
        // queued entity change runs.
        pluginScope.changeAsync(SplitPanelViewSplitPanelMainSplitsStateUpdateClosure1x1x1(splitPanelEntity, localState))
      }
    }
  }
  Runtime.exitScope(this)
  // The when is exhaustive over both layouts, so a new SplitLayout value will not compile until it
  // gets a direction here.
  val direction: SplitDirection = when (splitPanelEntity.splitLayout) {
    SplitLayout.Horizontal -> {
      SplitDirection.HORIZONTAL
    }

    SplitLayout.Vertical -> {
      SplitDirection.VERTICAL
    }
  }
  Runtime.enterScope(this, 1260)
  // The same four values go both into the closure's input array and into its constructor.
  dndSplitTabGroupDroppable(
    splitPanelEntity,
    Runtime.closure(
      arrayOf<Any?>(splitPanelEntity, pluginScope, direction, mainSplitsState),
      SplitPanelViewSplitPanelClosure(splitPanelEntity, direction, mainSplitsState, pluginScope)
    )
  )
  Runtime.exitScope(this)
}

fun ContributionScope.splitPanelEntrypoint() {
  // The input array is empty because the entrypoint closure is an object with no captured values.
  entityRenderer(SplitPanelEntity::class, Runtime.closure(arrayOf<Any?>(), SplitPanelViewSplitPanelEntrypointClosure))
  splitActions()
}

@Composable
fun ElnoviaContext.islandSplitViewOptions(): SplitViewOptions {
  Runtime.enterScope(this, 1262)
  val animatedViewOptions = animatedSplitViewOptions()
  Runtime.exitScope(this)
  Runtime.enterScope(this, 1263)
  val width = islandSplitterWidth
  Runtime.exitScope(this)
  Runtime.enterScope(this, 1264)
  val hitBoxTolerance = islandSplitterHitBoxTolerance
  Runtime.exitScope(this)
  // Only the splitter width and hit-box tolerance are replaced; for example, Large gives 8.dp and
  // 4.dp, and every other option keeps its animated value.
  return animatedViewOptions.copy(splitterWidth = width, hitBoxTolerance = hitBoxTolerance)
}

val ElnoviaContext.islandSplitterWidth: Dp
  @Composable get() =
    when (IslandsLayoutKeys.panelsSplitterWidthKey.current) {
      SplitterWidth.Regular -> 1.dp
      SplitterWidth.Large -> 8.dp
    }

/**
 * The tolerance is not proportional to the width: Regular gives 2.dp for a 1.dp splitter, while
 * Large gives 4.dp for an 8.dp splitter.
 */
private val ElnoviaContext.islandSplitterHitBoxTolerance: Dp
  @Composable get() =
    when (IslandsLayoutKeys.panelsSplitterWidthKey.current) {
      SplitterWidth.Regular -> 2.dp
      SplitterWidth.Large -> 4.dp
    }

/**
 * Every style other than Rounded, including any added later, falls back to RectangleShape.
 */
val ElnoviaContext.islandSplitPanelShape: Shape
  @Composable get() = when (IslandsLayoutKeys.panelsStyleKey.current) {
    PanelsStyle.Rounded -> RoundedCornerShape(8.dp)
    else -> RectangleShape
  }
