package fleet.api.workspace

import fleet.api.ProtocolPath
import fleet.api.Root
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class LogCollectorKeyTest {
  @Test
  fun keyWritesTheCollectorMeta() {
    @Suppress("UNCHECKED_CAST")
    val serializer = LogCollector.descriptor.metaSerializer as KSerializer<LogCollectorMeta>
    val meta = LogCollectorMeta("workspace", ProtocolPath(Root.Unix, listOf("logs", "fleet.log")))
    assertEquals(meta, Json.decodeFromString(serializer, Json.encodeToString(serializer, meta)))
  }
}
