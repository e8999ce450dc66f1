/*
 * Predicate, ignoring its context, that holds only when both auto-import checks return true.
 */
package fleet.frontend.code.daemon.ui

import fleet.plugins.smartMode.frontend.autoImportWidgetVisible
import elnovia.ElnoviaContext

internal object EditorFileStatusWithAutoImportAutoImportClosure1x1 : (ElnoviaContext) -> Boolean {
  /**
   * Short-circuits: autoImportWidgetVisible is skipped when the first check is false.
   */
  override fun invoke(context: ElnoviaContext): Boolean =
    showAutoImportWidget() && autoImportWidgetVisible()
}
