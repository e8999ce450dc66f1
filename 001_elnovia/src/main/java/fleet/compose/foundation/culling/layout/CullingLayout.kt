package fleet.compose.foundation.culling.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.runtime.mutableStateOf
import kotlin.math.roundToInt
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ui.applyModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitFocus
import elnovia.ui.core.emitLayout
import elnovia.ui.core.hasLayoutEmissionStack
import elnovia.ui.core.layoutEmissionStack

/**
 * A layout that supports culling operations.
 *
 * With this layout, you can selectively preserve only visible positions based on currently measured viewport bounds.
 */
@Composable
public fun ElnoviaContext.CullingLayout(
  modifier: Modifier = Modifier,
  measurePolicy: CullingLayoutMeasureScope.(Constraints) -> MeasureResult
) {
  if (!hasLayoutEmissionStack) {
    // Outside an elnovia layout root (in a window that Compose lays out) Compose measures by the policy and composes
    // the content for the part of the measured area in sight, placing it at the layout's origin: the layout's bounds
    // clipped by its parents' (a scroll's viewport) where it was last placed (the whole area until then)
    val context = this
    val inSight = androidx.compose.runtime.remember { mutableStateOf<IntRect?>(null) }
    SubcomposeLayout(modifier.onGloballyPositioned { coordinates ->
      val clipped = coordinates.boundsInWindow()
      val top = coordinates.windowToLocal(clipped.topLeft)
      inSight.value = IntRect(top.x.roundToInt(), top.y.roundToInt(), (top.x + clipped.width).roundToInt(), (top.y + clipped.height).roundToInt())
    }) { constraints ->
      val subcomposeScope = this
      val cullingScope = object : CullingLayoutMeasureScope, IntrinsicMeasureScope by subcomposeScope {
        override fun layout(width: Int, height: Int, alignmentLines: Map<AlignmentLine, Int>,
                            content: @Composable ElnoviaContext.(visibleBounds: IntRect) -> Unit): MeasureResult =
          CullingLayoutMeasureResult(subcomposeScope.layout(width, height, alignmentLines) { }, content)
      }
      val measureResult = cullingScope.measurePolicy(constraints)
      check(measureResult is CullingLayoutMeasureResult) {
        "Use `CullingLayoutMeasureScope.layout` function to provide MeasureResult in CullingLayout"
      }
      val bounds = IntRect(0, 0, measureResult.width, measureResult.height).let { whole -> inSight.value?.let { if (it.overlaps(whole)) it.intersect(whole) else IntRect(0, 0, 0, 0) } ?: whole }
      val placeables = subcompose(Unit) { measureResult.content(context, bounds) }.map { it.measure(constraints) }
      layout(measureResult.width, measureResult.height, measureResult.alignmentLines) {
        placeables.forEach { it.place(0, 0) }
      }
    }
    return
  }
  // The debug location is keyed on the measure policy and shared by the focus node, the emission
  // stack entry and the modifier wrappers.
  val debugLocation = DebugLocation(measurePolicy)
  val content: @Composable ElnoviaContext.() -> Unit = {
    val debugName: String = "CullingLayout"
    val transparentFocusNode: FocusNode.Transparent =
      emitFocus(cons = CullingLayoutCullingLayoutTransparentFocusNodeClosure1x1(debugName, debugLocation))
    val id = ID()
    val extendedLayoutEmissionStack = layoutEmissionStack
      .child(debugLocation, debugName)
    val capturedBindings: Bindings = bindings
    val layoutBuilder = LayoutBuilder(
      id = id,
      layoutEmissionStack = extendedLayoutEmissionStack,
      layout = CullingLayoutCullingLayoutLayoutBuilderClosure1x1(measurePolicy, id, capturedBindings, transparentFocusNode, debugName)
    )
    emitLayout(layoutBuilder)
  }
  // Comparing against the empty Modifier skips materializing and folding when there is nothing to
  // apply, so the content is emitted directly.
  if (modifier != Modifier) {
    // Wrap both the content and the collected layout builder with every element of the materialized modifier
    applyModifier(modifier, debugLocation) { it.content() }
  } else {
    // Without modifiers the content emits its layout builder into the current context itself.
    content()
  }
}
