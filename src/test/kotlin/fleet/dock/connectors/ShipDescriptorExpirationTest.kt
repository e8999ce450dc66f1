package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipState
import fleet.dock.api.ShipVersion
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ShipDescriptorExpirationTest {
  private fun descriptor(meta: Map<String, String>) = ShipDescriptor(ShipVersion("1.0"), meta)

  @Test
  fun `a descriptor without expiration date never expires`() {
    assertFalse(descriptor(emptyMap()).isExpired)
  }

  @Test
  fun `a passed expiration date expires the descriptor, a future one does not`() {
    val now = System.currentTimeMillis() / 1000
    assertTrue(descriptor(mapOf("expirationDate" to (now - 60).toString())).isExpired())
    assertFalse(descriptor(mapOf("expirationDate" to (now + 3600).toString())).isExpired)
  }

  @Test
  fun `ship state name and workspace id come from its data`() {
    val state = ShipState(mapOf("name" to "proj", "workspaceId" to "w1"))
    assertEquals("proj", state.name)
    assertEquals("w1", state.workspaceId)
    assertNull(ShipState(emptyMap()).name)
  }
}
