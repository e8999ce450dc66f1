package fleet.settings.plugin.marketplace

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.serialization.json.Json

class GraphQlPluginDtoTest {
  private val json = Json { ignoreUnknownKeys = true }

  @Test
  fun `a search answer is read with xmlId as the plugin id and unknown keys skipped`() {
    val body = """{"data":{"plugins":{"total":1,"plugins":[{"name":"Demo","xmlId":"demo.plugin","downloads":7,
      "developers":["dev"],"organization":{"name":"Org","url":"u"},"fields":{"frontendOnly":true,"other":1}}]}}}"""
    val plugin = json.decodeFromString(GraphQLPluginResponse.serializer(), body).data.plugins.plugins.single()
    assertEquals("demo.plugin", plugin.pluginId)
    assertTrue(plugin.fields.frontendOnly)
    assertEquals("Org", plugin.author)
  }

  @Test
  fun `the author falls back to the first developer, then a placeholder, and fields default to not frontend-only`() {
    val dev = json.decodeFromString(GraphQlPluginDto.serializer(), """{"name":"A","xmlId":"a","developers":["dev"]}""")
    assertEquals("dev", dev.author)
    assertFalse(dev.fields.frontendOnly)
    val none = json.decodeFromString(GraphQlPluginDto.serializer(), """{"name":"B","xmlId":"b"}""")
    assertEquals("[Unknown author]", none.author)
  }
}
