/*
 * Runs the given block directly on the given context, adding no decoration around it.
 */
package elnovia.ui.components

import elnovia.ElnoviaContext

internal object MainDetailMainDetailClosure3 : (ElnoviaContext, (ElnoviaContext) -> Unit) -> Unit {
    override fun invoke(context: ElnoviaContext, it: (ElnoviaContext) -> Unit) = it(context)
}
