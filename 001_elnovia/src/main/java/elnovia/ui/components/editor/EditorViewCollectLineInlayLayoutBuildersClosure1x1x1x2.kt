/*
 * Binds one inlay interval into a single-argument content lambda; invoke passes the given context
 * and only the interval's data to renderer.
 */
package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.lines.Inlay
import elnovia.ElnoviaContext

internal class EditorViewCollectLineInlayLayoutBuildersClosure1x1x1x2(
    private val renderer: (ElnoviaContext, Inlay) -> Unit,
    private val inlayInterval: Interval<*, out Inlay>,
) : (ElnoviaContext) -> Unit {
    override fun invoke(withModifier: ElnoviaContext) {
        renderer(withModifier, inlayInterval.data)
    }
}
