package fleet.ai.common

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull

class ChatMessageMetaTest {
  @Test
  fun cancelActionIsNotSerialized() {
    val meta: ChatMessageMeta = ChatMessageMeta.InProgress("Generating answer…", loading = true, cancel = {})
    val json = Json.encodeToString(ChatMessageMeta.serializer(), meta)
    assertFalse("cancel" in json)
    val decoded = Json.decodeFromString(ChatMessageMeta.serializer(), json) as ChatMessageMeta.InProgress
    assertEquals("Generating answer…", decoded.progressText)
    assertNull(decoded.cancel)
  }
}
