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
import fleet.frontend.layout.tabs
import fleet.frontend.navigation.newNavigationHistoryEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentListOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNotEquals

class TabHeaderDragReordersTest {
  @Test
  fun `the first header dragged onto the third moves its tab along the row`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var first: TabEntity
    lateinit var third: TabEntity
    kernel.changeBlocking {
      window = createWindow()
      group = new(TabGroupEntity::class) {
        history = persistentListOf()
        navigationHistory = newNavigationHistoryEntity()
      }
      first = new(TabEntity::class) { displayName = "first" }
      val second = new(TabEntity::class) { displayName = "second" }
      third = new(TabEntity::class) { displayName = "third" }
      listOf(first, second, third).forEach { group.addTab(this, it, ShowOpts()) }
      show(first, ShowOpts())
    }
    fun db() = kernel.lastKnownDb
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(db()) {
        scene = ImageComposeScene(600, 100)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.tabGroupView(group) }
          }
        }
        scene.render()
      }
    }
    var time = 0L
    fun send(type: PointerEventType, x: Float) = SwingUtilities.invokeAndWait {
      asOf(db()) { scene.sendPointerEvent(type, Offset(x, 10f), timeMillis = (time++) * 20, button = PointerButton.Primary); scene.render() }
    }
    // The third header's place: clicked along the row until the third tab is the active one.
    var x = 5f
    while (asOf(db()) { group.active } != third && x < 600f) {
      x += 10f
      send(PointerEventType.Press, x); send(PointerEventType.Release, x)
      Thread.sleep(50)
    }
    // The first header pressed and dragged there, in steps, and released.
    send(PointerEventType.Press, 5f)
    var dx = 5f
    while (dx < x + 5f) { dx += 10f; send(PointerEventType.Move, dx) }
    send(PointerEventType.Release, dx)
    Thread.sleep(300)
    SwingUtilities.invokeAndWait { scene.close() }
    assertNotEquals<Any?>(first, asOf(db()) { group.tabs.first() }, "the dragged tab still first in the row")
  }
}
