package fleet.ship

import fleet.api.topology.ProviderId
import fleet.util.UID
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertTrue

class PprintJsonProvidersTest {
  // The fsd server ship logs the providers it adds, keyed by their ids (a class), in the indented form.
  @Test
  fun `the ship's log form writes a map keyed by provider ids`() {
    val text = pprintJson.encodeToString(MapSerializer(ProviderId.serializer(), String.serializer()),
                                         mapOf(ProviderId(UID.fromString("provider-1")) to "vm"))
    assertTrue("provider-1" in text && "vm" in text, text)
  }
}
