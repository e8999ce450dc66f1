package fleet.ai.frontend.api.internal

import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class AiChatPlaceholderMessageTest {
  // The assistant message created while an answer is generated must be stored unfinished until the answer arrives.
  @Test
  fun `the placeholder answer is stored unfinished`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val finished = change {
      shared {
        val chat = new(AiChatEntity) {
          it[AiChatEntity.nameAttr] = "Empty Chat"
          it[AiChatEntity.dateAttr] = 0L
          it[AiChatEntity.sourceAttr] = AiChatSource.entries.first()
        }
        AiChatCreateNewVisibleMessageChatMessageEntityClosure1x1(chat, UID.random())(this).finished
      }
    }
    assertEquals(false, finished)
  }
}
