/*
 * Returns the given line unchanged and ignores the read scope.
 */
package fleet.plugins.misc.frontend.editor

import elnovia.ReadScope

internal object CopyBufferPopupViewPasteHistoryPopupListModelClosure : Function2<ReadScope, String, Any> {
  override fun invoke(scope: ReadScope, line: String): Any = line
}
