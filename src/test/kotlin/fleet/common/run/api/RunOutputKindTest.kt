package fleet.common.run.api

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class RunOutputKindTest {
  @Test
  fun `the default kind travels as its bare id`() {
    assertEquals("\"default\"", Json.encodeToString(RunOutputKind.serializer(), RunOutputKind.default))
  }

  @Test
  fun `a decoded id gives back the same kind`() {
    assertEquals(RunOutputKind("terminal"), Json.decodeFromString(RunOutputKind.serializer(), "\"terminal\""))
  }
}
