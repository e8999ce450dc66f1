/*
 * Finalizes a chat message in a shared change by stamping the current time, setting its finished
 * flag and clearing any in-progress meta. It skips all of this if the message entity no longer
 * exists.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.exists

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

import java.util.concurrent.atomic.AtomicReference

internal class AiChatCreateNewVisibleMessageClosure4x1(
  private val chatMessageEntity: ChatMessageEntity,
  private val finished: AtomicReference<Boolean?>,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    with(scope) {
      if (chatMessageEntity.exists()) {
        chatMessageEntity[ChatComponentEntity.timeAttr] = System.currentTimeMillis()
        // A null reference counts as not finished, so only true gives true.
        chatMessageEntity[ChatComponentEntity.finishedAttr] = finished.get() == true
    
        if (chatMessageEntity.meta is ChatMessageMeta.InProgress) {
          chatMessageEntity.meta = null
        }
      }
    }
  }
}
