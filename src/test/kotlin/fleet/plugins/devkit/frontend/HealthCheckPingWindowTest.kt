package fleet.plugins.devkit.frontend

import kotlinx.collections.immutable.persistentListOf
import kotlin.test.Test
import kotlin.test.assertEquals

class HealthCheckPingWindowTest {
  // Health check tab › RPC Ping: after the five first samples, each ping a second replaces the oldest one
  @Test
  fun `a new ping replaces the oldest of the five samples`() {
    val samples = HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x2x2(9)(persistentListOf(4L, 6L, 5L, 5L, 5L))
    assertEquals(listOf(6L, 5L, 5L, 5L, 9L), samples)
  }
}
