/*
 * Maps a listed fix to its quick-fix name, returned as Any; the read scope is unused.
 */
package fleet.frontend.code.daemon.ui

import elnovia.ReadScope

internal object AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x1 : (ReadScope, DaemonFix) -> Any {
  override fun invoke(p1: ReadScope, item: DaemonFix): Any = item.quickFix.name
}
