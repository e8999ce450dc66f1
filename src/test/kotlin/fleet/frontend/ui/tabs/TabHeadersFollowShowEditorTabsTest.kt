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
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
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
import fleet.util.UID
import kotlinx.collections.immutable.persistentListOf
import kotlinx.serialization.json.JsonPrimitive
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TabHeadersFollowShowEditorTabsTest {
  // Settings › Show editor tabs unticked wrote "editor.showTabs": false, and the tab headers stayed.
  @Test
  fun `with editor tabs off a group shows no header to click`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var first: TabEntity
    kernel.changeBlocking {
      window = createWindow()
      group = new(TabGroupEntity::class) {
        history = persistentListOf()
        navigationHistory = newNavigationHistoryEntity()
      }
      first = new(TabEntity::class) { displayName = "first" }
      val second = new(TabEntity::class) { displayName = "second" }
      group.addTab(this, first, ShowOpts())
      group.addTab(this, second, ShowOpts())
      show(first, ShowOpts())
      val file = new(SharedSettingsFile) { it[SharedSettingsFile.locationAttr] = SettingsFileLocation.Local }
      new(FileSettingsPropertyEntity) {
        it[FileSettingsPropertyEntity.fileEntityAttr] = file
        it[FileSettingsPropertyEntity.idAttr] = UID.random() to "editor.showTabs"
        it[FileSettingsPropertyEntity.indexAttr] = SettingsFileLocation.Local to "editor.showTabs"
        it[FileSettingsPropertyEntity.keyAttr] = "editor.showTabs"
        it[FileSettingsPropertyEntity.contextsAttr] = emptySet()
        it[FileSettingsPropertyEntity.valueAttr] = JsonPrimitive(false)
      }
    }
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
    // Clicks along the top, where the header row stands when it is shown: the second tab's header would take one.
    for (x in 5 until 600 step 10) {
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          scene.sendPointerEvent(PointerEventType.Press, Offset(x.toFloat(), 10f), timeMillis = x * 100L, button = PointerButton.Primary)
          scene.sendPointerEvent(PointerEventType.Release, Offset(x.toFloat(), 10f), timeMillis = x * 100L + 10, button = PointerButton.Primary)
        }
      }
      Thread.sleep(20)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals<Any?>(first, asOf(kernel.lastKnownDb) { group.active })
  }
}
