package fleet.frontend.ui.notifications

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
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
import kotlin.test.assertEquals

class NotificationCloseButtonBesideLongTitleTest {
  @Test
  fun `a floating notification with a long title shows its close button on hover and a click on it closes it`() {
    val kernel = Transactor()
    lateinit var notification: NotificationEntity
    kernel.changeBlocking {
      notification = new(NotificationEntity) {
        it[NotificationEntity.categoryAttr] = NotificationCategoryId("test")
        it[NotificationEntity.stateAttr] = NotificationState.UNREAD
        it[NotificationEntity.timeAttr] = NotificationTime(System.currentTimeMillis())
        it[NotificationEntity.titleAttr] = "Failed to download the backend: please check the network connection and try again"
        it[NotificationEntity.iconAttr] = NotificationIcon.error
        it[NotificationEntity.isStickyAttr] = true
      }
    }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(300, 40, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
            ElnoviaContext.Root.NotificationView(notification, NotificationRenderMode.FLOATING, PopupExclusivityGroupId(ID()),
                                                 NotificationExpansionViewModel())
          }
        }
        scene.render()
        // The pointer comes over the title, then onto the header's right end, where the close button shows while hovered.
        scene.sendPointerEvent(PointerEventType.Move, Offset(100f, 10f), timeMillis = 1000L)
        scene.render(1_000_000_000L)
        scene.sendPointerEvent(PointerEventType.Move, Offset(290f, 10f), timeMillis = 1010L)
        scene.render(1_010_000_000L)
        scene.sendPointerEvent(PointerEventType.Press, Offset(290f, 10f), timeMillis = 1020L, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(290f, 10f), timeMillis = 1030L, button = PointerButton.Primary)
        scene.render(1_030_000_000L)
        scene.close()
      }
    }
    val deadline = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < deadline && asOf(kernel.lastKnownDb) { notification.state } != NotificationState.READ) Thread.sleep(20)
    assertEquals(NotificationState.READ, asOf(kernel.lastKnownDb) { notification.state })
  }
}
