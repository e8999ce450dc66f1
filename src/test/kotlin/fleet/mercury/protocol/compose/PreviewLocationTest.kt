package fleet.mercury.protocol.compose

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class PreviewLocationTest {
  private fun location(secondary: ComposePreviewRunningPlatform?) = PreviewLocation(
    modulePath = ":app",
    gradleProjectId = "root",
    fileAddress = FileAddress(HostId(UID.random()), ProtocolPath.of("/src/App.kt", Os.Linux)),
    fqName = "app.AppPreview",
    shortName = "AppPreview",
    platforms = ComposePreviewPlatformSet(ComposePreviewRunningPlatform.Android, secondary),
  )

  @Test
  fun `the gutter offers the primary platform first and the secondary only when there is one`() {
    assertEquals(listOf(ComposePreviewRunningPlatform.Android), location(null).runningOnDevices)
    assertEquals(
      listOf(ComposePreviewRunningPlatform.Android, ComposePreviewRunningPlatform.Desktop),
      location(ComposePreviewRunningPlatform.Desktop).runningOnDevices,
    )
  }
}
