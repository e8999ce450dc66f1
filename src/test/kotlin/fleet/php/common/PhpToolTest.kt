package fleet.php.common

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class PhpToolTest {
  @Test
  fun `a tool stored with only its path reads back without name and group`() {
    val tools = Json.decodeFromString(ListSerializer(PhpTool.serializer()), """[{"path":"/usr/bin/php"}]""")
    assertEquals(listOf(PhpTool("/usr/bin/php")), tools)
  }
}
