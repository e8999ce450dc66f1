package fleet.mercury.frontend.compose.preview

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.json.Json

class ComposePreviewNavLocationTest {
  private val root = FileAddress(HostId(UID.fromString("host")), ProtocolPath(Root.Unix, listOf("project")))
  private val target = ComposePreviewTargetInfo(":app", "gradle-id", ComposePreviewRunningPlatform.Android, root, "com.example.PreviewKt.Greeting")

  @Test
  fun `a stored location reads back as the same kind with the same project root`() {
    val location: ComposePreviewNavLocation = ComposePreviewNavLocation.Android(target, root)
    val text = Json.encodeToString(ComposePreviewNavLocation.serializer(), location)
    assertEquals(location, Json.decodeFromString(ComposePreviewNavLocation.serializer(), text))
  }

  @Test
  fun `a desktop location keeps only its target`() {
    val location: ComposePreviewNavLocation = ComposePreviewNavLocation.Desktop(target.copy(platform = ComposePreviewRunningPlatform.Desktop))
    val text = Json.encodeToString(ComposePreviewNavLocation.serializer(), location)
    assertEquals(location, Json.decodeFromString(ComposePreviewNavLocation.serializer(), text))
  }
}
