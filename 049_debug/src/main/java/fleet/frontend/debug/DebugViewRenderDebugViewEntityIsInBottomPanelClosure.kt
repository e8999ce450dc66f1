/*
 * Reports whether the given view entity is in the window's bottom panel; the context argument is
 * not read.
 */
package fleet.frontend.debug

import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.navigation.ViewEntity
import elnovia.ElnoviaContext

internal class DebugViewRenderDebugViewEntityIsInBottomPanelClosure(
    private val viewEntity: ViewEntity<*>,
) : (ElnoviaContext) -> Boolean {
    override fun invoke(context: ElnoviaContext): Boolean =
        viewEntity.isInPanel(WindowPanel.Bottom)
}
