/*
 * Change callback that creates a `DebugSessionChannelEntity` linking a debug session to its
 * command channel. It returns the new entity to the caller.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.debug.DebugSessionEntity
import fleet.frontend.debug.DebugSessionChannelEntity
import fleet.protocol.debug.DebugSessionCommand

import kotlinx.coroutines.channels.Channel

internal class AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x3(private val sessionCommand: Channel<DebugSessionCommand>, private val session: DebugSessionEntity) : (ChangeScope) -> DebugSessionChannelEntity {
  /**
   * Each invocation creates a new entity, so calling it twice for one session yields two channel
   * entities.
   */
  override fun invoke(changeScope: ChangeScope): DebugSessionChannelEntity =
    changeScope.new(DebugSessionChannelEntity) {
      it[DebugSessionChannelEntity.channelAttr] = sessionCommand
      it[DebugSessionChannelEntity.sessionEntityAttr] = session
    }
}
