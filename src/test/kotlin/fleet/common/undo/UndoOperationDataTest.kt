package fleet.common.undo

import andel.undo.UndoOperationType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class UndoOperationDataTest {
  @Test
  fun `recorded operations survive storing as json`() {
    val records = listOf(
      UndoOperationData(UndoOperationType("rename", 2), "{\"from\":\"a\",\"to\":\"b\"}"),
      UndoOperationData(UndoOperationType("delete"), "[]"),
    )
    val serializer = ListSerializer(UndoOperationData.serializer())
    assertEquals(records, Json.decodeFromString(serializer, Json.encodeToString(serializer, records)))
  }
}
