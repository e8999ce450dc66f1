package fleet.api

import fleet.util.UID
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class LocationsTest {
  private val file = FileAddress(HostId(UID.fromString("host")), ProtocolPath(Root.Unix, listOf("src", "a.kt")))

  @Test
  fun positionNamesItsFile() {
    val position = SourcePosition(file, 5)
    assertEquals(FileDescriptor.Address(file), position.getFile())
    assertEquals(5L, position.offset)
  }

  @Test
  fun locationTravelsAsItsSubtype() {
    val location: Location = SourcePosition(file, 7L)
    val text = Json.encodeToString(Location.serializer(), location)
    assertEquals(location, Json.decodeFromString(Location.serializer(), text))
  }
}
