/*
 * Forwards a header layout context unchanged to the stored mainHeaderContent callback.
 */
package elnovia.ui.components

import elnovia.ElnoviaContext

internal class MainDetailInnerMainDetailClosure4x1(
    private val mainHeaderContent: (ElnoviaContext) -> Unit
) : (ElnoviaContext) -> Unit {
    override fun invoke(headerLayout: ElnoviaContext) {
        mainHeaderContent(headerLayout)
    }
}
