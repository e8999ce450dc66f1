package fleet.frontend.ui.notifications

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.ui.components.PopupExclusivityGroupId
import fleet.compose.theme.LocalTheme
import fleet.frontend.LocalPluginScope
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationState
import fleet.frontend.notifications.NotificationTime
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class NotificationTitleSpacingTest {
  @Test
  fun `a notification in the list has room between its title and its time`() {
    val kernel = Transactor()
    lateinit var notification: NotificationEntity
    kernel.changeBlocking {
      notification = new(NotificationEntity) {
        it[NotificationEntity.categoryAttr] = NotificationCategoryId("test")
        it[NotificationEntity.stateAttr] = NotificationState.READ
        it[NotificationEntity.timeAttr] = NotificationTime(System.currentTimeMillis())
        it[NotificationEntity.titleAttr] = "Committed"
        it[NotificationEntity.iconAttr] = NotificationIcon.success
        it[NotificationEntity.isStickyAttr] = false
      }
    }
    val gaps = ArrayList<Int>()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(400, 20, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
            ElnoviaContext.Root.NotificationView(notification, NotificationRenderMode.LIST, PopupExclusivityGroupId(ID()),
                                                 NotificationExpansionViewModel())
          }
        }
        val pixels = scene.render().toComposeImageBitmap().toPixelMap()
        val background = pixels[399, 0].toArgb()
        val inked = (0 until 400).filter { x -> (0 until 20).any { y -> pixels[x, y].toArgb() != background } }
        inked.zipWithNext { a, b -> if (b - a > 1) gaps += b - a - 1 }
        scene.close()
      }
    }
    // The title's letters and the time's digits stand a few pixels apart; the row puts more between its parts.
    assertTrue(gaps.count { it >= 8 } >= 2, "empty columns between the header's inked ones: $gaps")
  }
}
