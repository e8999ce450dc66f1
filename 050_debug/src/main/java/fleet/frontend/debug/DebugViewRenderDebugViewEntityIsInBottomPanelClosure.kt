/*
 * Memo body that reports whether the view sits in the bottom window panel. It ignores the memo
 * context it receives.
 */
package fleet.frontend.debug

import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.navigation.ViewEntity

import elnovia.ElnoviaContext

internal class DebugViewRenderDebugViewEntityIsInBottomPanelClosure(
  private val viewEntity: ViewEntity<*>
) : (ElnoviaContext) -> Boolean {
  override fun invoke(memoContext: ElnoviaContext): Boolean =
    viewEntity.isInPanel(WindowPanel.Bottom)
}
