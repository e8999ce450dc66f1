/*
 * Runs a debug command inside a change scope. It finds a channel entity whose session attribute
 * matches the stored session, then passes that entity's send channel and the session to the
 * performer.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.debug.DebugSessionEntity
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.channels.SendChannel

internal class DebugActionsDebugActionClosure2x1(
  private val session: DebugSessionEntity,
  private val performer: (SendChannel<DebugSessionCommand>, DebugSessionEntity) -> Unit
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val entity = entityOnNonUniqueAttribute(DebugSessionChannelEntity.sessionEntityAttr, session)
    val channel = entity?.channel
    // Nothing is performed when no matching channel entity exists or its channel is null.
    if (channel != null) {
      performer(channel, session)
    }
  }
}
