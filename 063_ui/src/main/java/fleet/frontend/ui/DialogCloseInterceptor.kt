package fleet.frontend.ui

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.delete

import fleet.frontend.layout.AlertDialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult

/**
 * Class should be used for close events interception. For example - if you want
 * to show a dialog to confirm window/editor/etc close.
 *
 * Keep in mind that only one DialogCloseInterceptor can be active at once.
 *
 * @param V - type of info that is needed to
 *  - identify if it is actually should open a dialog; and
 *  - possibly something to give users some context in
 *  order to make an informed decision about closing an app.
 */
abstract class DialogCloseInterceptor<V>(private val pluginScope: PluginScope) : CloseInterceptor {
    /**
     * Returns CANCEL_CLOSE whenever the first check asks for a dialog. The close itself runs later
     * in the saga, and close() is called only after the user confirms.
     */
    final override fun handle(close: () -> Unit): CloseInterceptorResult {
        val shouldOpenResult = shouldOpenDialog()
        if (!shouldOpenResult.isDialogRequired) {
            return CloseInterceptorResult.CONTINUE
        }
        pluginScope.saga {
            val notOpen = change {
                // Allows one close request at a time. The entity is created only when none exists;
                // an existing one is reused when no alert dialog is present. Otherwise this request
                // is dropped without a dialog.
                if (ActiveCloseRequestEntity.singleOrNull() == null || byEntityType(AlertDialogEntity::class).isEmpty()) {
                    if (ActiveCloseRequestEntity.singleOrNull() == null) new(ActiveCloseRequestEntity)
                    true
                } else {
                    false
                }
            }
            if (!notOpen) return@saga
            // Checked again because state can change between handle and the saga running. If no
            // dialog is needed now, the result counts as Cancel and nothing closes.
            val shouldOpenResult = shouldOpenDialog()
            val result = if (!shouldOpenResult.isDialogRequired) {
                AlertDialogResult(AlertDialogActionType.Cancel, false)
            } else {
                showDialog(shouldOpenResult.context)
            }
            // Any result other than Confirm deletes the active request, so a later close can show
            // the dialog again.
            if (result.type == AlertDialogActionType.Confirm) {
                onConfirmBeforeClose()
                close()
            } else change { ActiveCloseRequestEntity.singleOrNull()?.delete() }
        }
        return CloseInterceptorResult.CANCEL_CLOSE
    }

    protected abstract fun shouldOpenDialog(): ShouldOpenCheckResult<V>

    protected abstract suspend fun showDialog(context: V): AlertDialogResult

    protected abstract suspend fun onConfirmBeforeClose()

    protected data class ShouldOpenCheckResult<V>(val isDialogRequired: Boolean, val context: V)
}
