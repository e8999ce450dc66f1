/*
 * Lays out a viewport-culled schedule view that fills its constraints, scrolls to the bar named by
 * a pending navigation command and paints the bars on a canvas. Control runs from invoke into
 * CullingLayout, whose content receives the constraints and calls layout. The layout's content
 * receives the visible viewport rectangle and goes into ScrollTarget, where the scroll and the
 * canvas are set up. Each Runtime.enterScope is matched by an exitScope on the same receiver, so
 * the scopes nest in order. The constructor values are packed into arrays that are handed to
 * Runtime.closure together with each lambda that uses them.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.toOffset

import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.components.ScrollTarget

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.Theme
import elnovia.readNonReactive
import elnovia.ui.core.scrollTo

internal class FahrplanViewScopeViewClosure1x2x3(private val plan: FahrplanModel, private val currentDensity: Density, private val barsData: List<BarData>, private val measureBarOffset: (BarData) -> IntOffset, private val measureBarWidth: (BarData) -> Int, private val barHeight: Int, private val borderColor: Color, private val currentTheme: Theme, private val textMeasurer: TextMeasurer) : Function1<ElnoviaContext, Unit> {
  override operator fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 32)
    // Every slot starts as plan and slots 1 to 8 are then overwritten, so slot 0 keeps plan and
    // the order follows the constructor parameters.
    val data = Array<Any?>(9) { this@FahrplanViewScopeViewClosure1x2x3.plan }.also {
        it[1] = this@FahrplanViewScopeViewClosure1x2x3.currentDensity
        it[2] = this@FahrplanViewScopeViewClosure1x2x3.barsData
        it[3] = this@FahrplanViewScopeViewClosure1x2x3.measureBarOffset
        it[4] = this@FahrplanViewScopeViewClosure1x2x3.measureBarWidth
        it[5] = this@FahrplanViewScopeViewClosure1x2x3.barHeight
        it[6] = this@FahrplanViewScopeViewClosure1x2x3.borderColor
        it[7] = this@FahrplanViewScopeViewClosure1x2x3.currentTheme
        it[8] = this@FahrplanViewScopeViewClosure1x2x3.textMeasurer
    }
    context.CullingLayout(content = Runtime.closure(data) { constraints: Constraints ->
        val maxWidth = constraints.maxWidth
        val maxHeight = constraints.maxHeight
        val data = Array<Any?>(9) { this@FahrplanViewScopeViewClosure1x2x3.plan }.also {
            it[1] = this@FahrplanViewScopeViewClosure1x2x3.currentDensity
            it[2] = this@FahrplanViewScopeViewClosure1x2x3.barsData
            it[3] = this@FahrplanViewScopeViewClosure1x2x3.measureBarOffset
            it[4] = this@FahrplanViewScopeViewClosure1x2x3.measureBarWidth
            it[5] = this@FahrplanViewScopeViewClosure1x2x3.barHeight
            it[6] = this@FahrplanViewScopeViewClosure1x2x3.borderColor
            it[7] = this@FahrplanViewScopeViewClosure1x2x3.currentTheme
            it[8] = this@FahrplanViewScopeViewClosure1x2x3.textMeasurer
        }
        layout(maxWidth, maxHeight, content = Runtime.closure(data) layout@{ viewport: IntRect ->
            val extendedViewport = viewport.inflate(200)
            Runtime.enterScope(this, 31)
            ScrollTarget { scrollTarget: ScrollTarget ->
              Runtime.enterScope(this@layout, 28)
              // The state is keyed on a reactive read of the command, so a new state is made
              // whenever the command changes. Its start value is read without subscribing, and the
              // state itself is passed to the scroll completion callback.
              val requestedNavigationCommand = this@layout.remember(this@layout.read(plan.navigationCommand)) {
                mutableStateOf(plan.navigationCommand.readNonReactive())
              }
              Runtime.exitScope(this@layout)
              // Scroll to the bar of the node requested by a pending navigation command
              if (requestedNavigationCommand.value != null) {
                with(currentDensity) {
                  val nodeId = requestedNavigationCommand.value!!.nodeId
                  // The first bar whose node id matches is chosen; if none matches, nothing is
                  // scrolled.
                  val find = barsData.find(fun(data: BarData): Boolean {
                    return data.node.id == nodeId
                  })
                  if (find != null) {
                    // Pixel values are turned into dp with currentDensity, so at density 2 a bar
                    // offset of (100, 40) px gives (50, 20) dp.
                    val nodeToScrollOffset = measureBarOffset(find).toOffset().toDpOffset()
                    val nodeToScrollSize = DpSize(measureBarWidth(find).toDp(), barHeight.toDp())
                    Runtime.enterScope(this@layout, 29)
                    this@layout.scrollTo(scrollTarget, currentDensity, DpRect(nodeToScrollOffset, nodeToScrollSize), timestamp = requestedNavigationCommand.value!!.timestamp, onComplete = FahrplanViewScopeViewClosure1x2x3x1x1x1x1x1(requestedNavigationCommand))
                    Runtime.exitScope(this@layout)
                  }
                }
              }
              Runtime.enterScope(this@layout, 30)
              // The order matches the drawer's constructor arguments, and the canvas is set up
              // after any scroll request above.
              val canvasData = arrayOf<Any?>(barsData, measureBarWidth, measureBarOffset, barHeight, extendedViewport, borderColor, currentTheme, textMeasurer)
              this@layout.Canvas(Modifier.fillMaxSize(), Runtime.closure(canvasData, FahrplanViewScopeViewClosure1x2x3x1x1x1x2(barsData, measureBarWidth, measureBarOffset, barHeight, extendedViewport, borderColor, currentTheme, textMeasurer)))
              Runtime.exitScope(this@layout)
            }
            Runtime.exitScope(this)
        })
    })
    Runtime.exitScope(context)
  }
}
