package fleet.frontend.ui.notifications

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import fleet.compose.theme.LocalTheme
import fleet.frontend.notifications.NotificationTime
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class NotificationTimeShownTest {
  @Test
  fun `a notification in the list shows its time as hours and minutes`() {
    var inkWidth = -1
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(600, 30, Density(1f))
      scene.setContent {
        CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME)) {
          ElnoviaContext.Root.notificationTitleActionsView(NotificationRenderMode.LIST, NotificationTime(System.currentTimeMillis()),
                                                          {}, false, {}, mutableStateOf(false))
        }
      }
      val pixels = scene.render().toComposeImageBitmap().toPixelMap()
      val background = pixels[599, 0].toArgb()
      val inked = (0 until 600).filter { x -> (0 until 30).any { y -> pixels[x, y].toArgb() != background } }
      inkWidth = if (inked.isEmpty()) 0 else inked.last() - inked.first() + 1
      scene.close()
    }
    // "HH:mm" is a few characters wide; the data class's own text ("NotificationTime(epochTime=...)") is far wider.
    assertTrue(inkWidth in 1..60, "width of the time shown: $inkWidth px")
  }
}
