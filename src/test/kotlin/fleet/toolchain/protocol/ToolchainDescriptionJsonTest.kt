package fleet.toolchain.protocol

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.util.UID
import kotlinx.serialization.json.jsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ToolchainDescriptionJsonTest {
  private val description = ToolchainDescription(
    FileAddress(HostId(UID.fromString("host")), ProtocolPath(Root.Unix, listOf("opt", "jdk"))),
    "jdk",
  )

  @Test
  fun storedValueReadsBackAsTheSameDescription() {
    assertEquals(description, description.toJsonElement().toToolchainDescription())
  }

  @Test
  fun directoryIsStoredUnderItsWireName() {
    assertTrue("directory" in description.toJsonElement().jsonObject)
  }
}
