package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.mercury.protocol.withXcodeIsSupported
import fleet.mercury.protocol.withXcodeVersion
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class XcodeToolchainComparatorTest {
  private val host = HostId(UID.random())

  private fun xcode(name: String, version: String?, supported: Boolean? = null) = ToolchainDescription(
    FileAddress(host, ProtocolPath.of("/Applications/$name.app", Os.Macos)),
    name,
    ToolchainDescription.emptyProperties.withXcodeVersion(version).withXcodeIsSupported(supported),
  )

  @Test
  fun `newest supported installation comes first when reversed`() {
    val old = xcode("Xcode9", "9.4")
    val new = xcode("Xcode15", "15.0.1")
    val newer = xcode("Xcode16", "16.2")
    val unsupported = xcode("Xcode17", "17.0", supported = false)
    val unknown = xcode("XcodeX", null)
    val sorted = listOf(old, unsupported, unknown, newer, new).sortedWith(XcodeToolchainComparator.reversed())
    assertEquals(listOf(newer, new, old, unknown, unsupported), sorted)
  }

  @Test
  fun `versions compare by number, not by text`() {
    assert(XcodeToolchainComparator.compare(xcode("a", "9.4"), xcode("b", "10.0")) < 0)
  }
}
