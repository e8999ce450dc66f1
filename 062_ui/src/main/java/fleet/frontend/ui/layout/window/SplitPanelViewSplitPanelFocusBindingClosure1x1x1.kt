package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.layout.SplitPanelEntity
import elnovia.ReadScope

/**
 * Reports the id of the split panel's focused child, or null once the panel no longer exists.
 */
internal class SplitPanelViewSplitPanelFocusBindingClosure1x1x1(
  private val splitPanelEntity: SplitPanelEntity,
) : (ReadScope) -> Any? {
  override fun invoke(readScope: ReadScope): Any? = splitPanelEntity.takeIfExists()?.focusedChild?.eid
}
