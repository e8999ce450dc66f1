package fleet.util.openmap

import fleet.util.serialization.defaultJson
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class BoundedOpenMapTest {
  private interface Settings
  private object FontSize : Key<Int, Settings>
  private object Theme : Key<String, Settings>

  @Test
  fun `each key keeps its own value and assoc leaves the old map as it was`() {
    val empty = BoundedOpenMap.empty<Settings, Any>()
    val map = empty.assoc(FontSize, 12).assoc(Theme, "dark")
    assertEquals(12, map[FontSize])
    assertEquals("dark", map[Theme])
    assertTrue(empty.isEmpty())
    assertNull(map.dissoc(Theme)[Theme])
  }

  @Test
  fun `merge and plus let the right-hand map win`() {
    val base = OpenMap<Settings> { this[FontSize] = 12; this[Theme] = "light" }
    val over = OpenMap<Settings> { this[Theme] = "dark" }
    val merged = base + over
    assertEquals(12, merged[FontSize])
    assertEquals("dark", merged[Theme])
    assertEquals(base, null.merge(base))
  }

  @Test
  fun `a serializable open map comes back from JSON with its values`() {
    val name = SerializableKey<String, Settings>("name", String.serializer())
    val size = SerializableKey<Int, Settings>("size", Int.serializer())
    val map = SerializableOpenMap.empty<Settings>().assoc(name, "x").assoc(size, 3)
    val text = defaultJson.encodeToString(SerializableOpenMapSerializer<Settings>(), map)
    val back = defaultJson.decodeFromString(SerializableOpenMapSerializer<Settings>(), text)
    assertEquals("x", back[name])
    assertEquals(3, back[size])
    assertEquals(map, back)
  }
}
