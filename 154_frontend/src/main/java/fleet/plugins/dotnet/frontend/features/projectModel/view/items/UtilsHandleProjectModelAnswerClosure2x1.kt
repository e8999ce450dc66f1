/*
 * Wraps a failed project model modification in a callback that, given a change scope, shows an
 * error notification with the exception's message.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.createErrorNotification
import fleet.plugins.dotnet.common.api.ProjectModelModificationException

internal class UtilsHandleProjectModelAnswerClosure2x1(private val error: ProjectModelModificationException) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        change.createErrorNotification(error.message)
    }
}
