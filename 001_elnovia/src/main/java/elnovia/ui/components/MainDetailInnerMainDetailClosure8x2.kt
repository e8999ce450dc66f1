/*
 * Draws a list through the stored decoration box. It passes the context and a runtime closure that
 * renders InnerList for listModel with focusable set to true.
 */
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListModel

internal class MainDetailInnerMainDetailClosure8x2(
    private val mainDecorationBox: (ElnoviaContext, (ElnoviaContext) -> Unit) -> Unit,
    private val listModel: ListModel,
    private val innerMainDetailScope: FocusTargetScope
) : (ElnoviaContext) -> Unit {
    override fun invoke(context: ElnoviaContext) {
        mainDecorationBox(
            context,
            Runtime.closure(arrayOf<Any?>(listModel), fun ElnoviaContext.() {
                // The list renders on innerMainDetailScope, not on the closure's own receiver, and
                // scope 1355 wraps exactly that call.
                val scope = innerMainDetailScope
                Runtime.enterScope(scope, 1355)
                scope.InnerList(listModel, focusable = true)
                Runtime.exitScope(scope)
            }),
        )
    }
}
