/*
 * Dialog entity holding a file address and a deferred that delivers the dialog's result.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import fleet.frontend.layout.DialogEntity
import kotlinx.coroutines.CompletableDeferred

interface OpenSmartModeDialogEntity : DialogEntity {
    var fileAddress: FileAddress
    /**
     * Anyone awaiting this deferred suspends until it is completed.
     */
    var deferred: CompletableDeferred<OpenSmartModeDialogResult>
}
