/*
 * Wraps a no-argument download callback as an event handler that ignores its handler scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import elnovia.ui.events.HandlerScope

internal class SoftwareStepSystemImageListItemClosure1x2(
    private val onDownload: () -> Unit,
) : (HandlerScope) -> Unit {
    override operator fun `invoke`(handlerScope: HandlerScope) {
        onDownload()
    }
}
