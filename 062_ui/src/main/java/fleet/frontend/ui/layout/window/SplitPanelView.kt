/*
 * Renders a split panel entity as a split view that accepts tab drops, and registers that renderer
 * and the split actions with a contribution scope. splitPanel keeps the split state locally and
 * wraps it in a state cell. Reads go to the local state; each update changes the local state, then
 * asks the plugin scope to write it back to the entity. The entity's layout picks the split
 * direction. The island getters take splitter width, hit-box tolerance and panel shape from the
 * island layout keys, and islandSplitViewOptions puts the first two over the animated defaults.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.PanelsStyle
import fleet.frontend.SplitterWidth
import fleet.frontend.entityRenderer
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.ui.tabs.dndSplitTabGroupDroppable
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.remember
import elnovia.state
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.SplitViewOptions
import elnovia.ui.components.split.animatedSplitViewOptions

@Composable
internal fun ElnoviaContext.splitPanel(splitPanelEntity: SplitPanelEntity) {
  val pluginScope = LocalPluginScope.current
  val localState = state(SplitPanelViewSplitPanelLocalStateClosure(splitPanelEntity))
  // Reads from the local split state and writes every change back to the entity.
  val mainSplitsState = remember {
    object : StateCell<SplitState> {
      override fun ReadScope.read(): SplitState = read(localState)

      /**
       * The local state changes first, so readers see the new value straight away. The entity
       * write is then queued with changeAsync, and it is given the localState cell rather than the
       * computed value.
       */
      override fun update(f: (SplitState) -> SplitState) {
        localState.update(f)
        pluginScope.changeAsync(SplitPanelViewSplitPanelMainSplitsStateUpdateClosure1x1x1(splitPanelEntity, localState))
      }
    }
  }

  // The when expression must cover every SplitLayout value, so a new layout value will not compile
  // until it is mapped here.
  val splitLayout = when (splitPanelEntity.splitLayout) {
    SplitLayout.Horizontal -> SplitDirection.HORIZONTAL
    SplitLayout.Vertical -> SplitDirection.VERTICAL
  }
  dndSplitTabGroupDroppable(
    splitPanelEntity,
    SplitPanelViewSplitPanelClosure(splitPanelEntity, splitLayout, mainSplitsState, pluginScope),
  )
}

fun ContributionScope.splitPanelEntrypoint() {
  // Registers the renderer for SplitPanelEntity first, then the split actions, in the same
  // contribution scope.
  entityRenderer(SplitPanelEntity::class, SplitPanelViewSplitPanelEntrypointClosure)
  splitActions()
}

@Composable
fun ElnoviaContext.islandSplitViewOptions(): SplitViewOptions {
  // Only splitterWidth and hitBoxTolerance are changed. Every other option keeps its animated
  // default.
  val base = animatedSplitViewOptions()
  val splitterWidth = islandSplitterWidth
  val hitBoxTolerance = islandSplitterHitBoxTolerance
  return base.copy(splitterWidth = splitterWidth, hitBoxTolerance = hitBoxTolerance)
}

val ElnoviaContext.islandSplitterWidth: Dp
  @Composable get() {
    // Regular gives a 1.dp splitter, and Large gives an 8.dp splitter.
    return when (IslandsLayoutKeys.panelsSplitterWidthKey.current) {
      SplitterWidth.Regular -> 1.dp
      SplitterWidth.Large -> 8.dp
    }
  }

/**
 * Extra grab area around the splitter: 2.dp for Regular and 4.dp for Large. This means a Regular
 * splitter of 1.dp can still be grabbed 2.dp to either side.
 */
private val ElnoviaContext.islandSplitterHitBoxTolerance: Dp
  @Composable get() {
    return when (IslandsLayoutKeys.panelsSplitterWidthKey.current) {
      SplitterWidth.Regular -> 2.dp
      SplitterWidth.Large -> 4.dp
    }
  }

val ElnoviaContext.islandSplitPanelShape: Shape
  @Composable get() {
    // Only the Rounded style gets 8.dp corners. Every other PanelsStyle gets square corners.
    return if (IslandsLayoutKeys.panelsStyleKey.current == PanelsStyle.Rounded) {
      RoundedCornerShape(8.dp)
    } else {
      RectangleShape
    }
  }
