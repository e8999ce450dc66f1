/*
 * Gives a fix's quick-fix name as a String; the read scope is unused.
 */
package fleet.frontend.code.daemon.ui

import elnovia.ReadScope

internal object AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x4: (ReadScope, DaemonFix)->String{
  override fun invoke(p1: ReadScope, it: DaemonFix): String = it.quickFix.name
}
