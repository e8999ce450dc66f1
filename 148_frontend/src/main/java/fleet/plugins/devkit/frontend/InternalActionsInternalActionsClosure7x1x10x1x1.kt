/*
 * Deletes the captured notification entity through whichever change scope it is invoked with.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity

internal class InternalActionsInternalActionsClosure7x1x10x1x1(private val notification: NotificationEntity) :
    (ChangeScope) -> Unit {
    override fun invoke(changeAsync: ChangeScope) {
        changeAsync.delete(notification)
    }

}
