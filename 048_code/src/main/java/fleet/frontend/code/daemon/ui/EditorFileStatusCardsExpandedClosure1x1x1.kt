/*
 * True only when both checks hold; autoImportWidgetVisible() is not called if
 * showAutoImportWidget() is false.
 */
package fleet.frontend.code.daemon.ui

import fleet.plugins.smartMode.frontend.autoImportWidgetVisible
import elnovia.ElnoviaContext

internal object EditorFileStatusCardsExpandedClosure1x1x1 : (ElnoviaContext) -> Boolean {

    override fun invoke(context: ElnoviaContext): Boolean {
        return showAutoImportWidget() && autoImportWidgetVisible()
    }
}
