package fleet.frontend.ui.tabs

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.show
import fleet.frontend.navigation.newNavigationHistoryEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentListOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TabGroupHeaderClickTest {
  @Test
  fun `a click on the header of the second tab of a group makes it the active tab`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var second: TabEntity
    kernel.changeBlocking {
      window = createWindow()
      group = new(TabGroupEntity::class) {
        history = persistentListOf()
        navigationHistory = newNavigationHistoryEntity()
      }
      val first = new(TabEntity::class) { displayName = "first" }
      second = new(TabEntity::class) { displayName = "second" }
      group.addTab(this, first, ShowOpts())
      group.addTab(this, second, ShowOpts())
      show(first, ShowOpts())
    }
    fun active() = asOf(kernel.lastKnownDb) { group.active }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 100)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.tabGroupView(group) }
          }
        }
        scene.render()
      }
    }
    // Click along the header row, left to right, until a click lands on the second header.
    var x = 5f
    while (active() != second && x < 600f) {
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          scene.sendPointerEvent(PointerEventType.Press, Offset(x, 10f), timeMillis = (x * 100).toLong(), button = PointerButton.Primary)
          scene.sendPointerEvent(PointerEventType.Release, Offset(x, 10f), timeMillis = (x * 100).toLong() + 10, button = PointerButton.Primary)
        }
      }
      Thread.sleep(50)
      x += 10f
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals<Any?>(second, active())
  }
}
