package fleet.compose.theme.components

import androidx.compose.ui.unit.Density
import elnovia.ui.ResourceReader
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull

class SvgIconStoreCancelTest {
  // A view that leaves the screen cancels the load of its icon; the icon must still load when it is shown again.
  @Test
  fun `an icon whose load was cancelled loads the next time`(): Unit = runBlocking {
    var reads = 0
    val reader = object : ResourceReader {
      override suspend fun read(resourcePath: String): ByteArray? {
        if (reads++ == 0) throw CancellationException("the view left the screen")
        return """<svg xmlns="http://www.w3.org/2000/svg" width="16" height="16"><rect width="16" height="16"/></svg>""".toByteArray()
      }
    }
    val store = SvgIconStore()
    val icon = IconData(reader, "icons/folder.svg", null, Density(2f))
    assertFailsWith<CancellationException> { store.loadIconPainter(icon) }
    assertNotNull(store.loadIconPainter(icon), "the cancelled load was kept as a missing icon")
  }
}
