package fleet.util

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.serialization.json.Json

class VectorClockTest {
  private val a = UID.fromString("a")
  private val b = UID.fromString("b")

  @Test
  fun `a clock is at least another only when it has seen all its events`() {
    val x = VectorClock().tick(a).tick(a)
    val y = VectorClock().tick(a).tick(b)
    assertTrue(x.isAtLeast(VectorClock().tick(a)))
    assertFalse(x.isAtLeast(y))
    assertTrue(x.isConcurrentWith(y))
    val merged = x.merge(y)
    assertEquals(mapOf(a to 2L, b to 1L), merged.clock)
    assertTrue(merged.isAtLeast(x) && merged.isAtLeast(y))
  }

  @Test
  fun `the compressed form drops empty participants and survives json`() {
    val clock = VectorClock(mapOf(a to 3L, b to 0L))
    val json = Json.encodeToString(CompressedVectorClock.serializer(), clock.compressed())
    val back = Json.decodeFromString(CompressedVectorClock.serializer(), json)
    assertEquals(mapOf("a" to 3L), back.clock)
    assertEquals(VectorClock(mapOf(a to 3L)), back.decompress())
  }
}
