package fleet.mercury.protocol.compose

import fleet.rpc.core.Blob
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PreviewProgressTest {
  @Test
  fun `a desktop frame is one image drawn over a filled background`() {
    val frame: PreviewProgress.TerminalState = PreviewProgress.DesktopFrameRendered(Blob(byteArrayOf(1, 2, 3)))
    val rendered = frame as PreviewProgress.FrameRendered
    assertEquals(1, rendered.images.size)
    assertEquals(listOf<Byte>(1, 2, 3), rendered.images.single().data.bytes.toList())
    assertTrue(rendered.fillBackground)
  }

  @Test
  fun `progress states survive a round trip through json`() {
    val states = listOf(
      PreviewProgress.WaitingForTargetInfo.withoutBuildStatus(),
      PreviewProgress.Building.CompilingCode.withoutBuildStatus(),
      PreviewProgress.UserApplicationThrew("trace", UserApplicationExceptionReason.Unknown).withoutBuildStatus(),
      PreviewProgressState.WithBuildStatus(AndroidPreviewProgress.Inflating, ProjectBuildStatus.OutOfDate),
    )
    for (state in states) {
      val text = Json.encodeToString(PreviewProgressState.serializer(), state)
      assertEquals(state, Json.decodeFromString(PreviewProgressState.serializer(), text))
    }
  }
}
