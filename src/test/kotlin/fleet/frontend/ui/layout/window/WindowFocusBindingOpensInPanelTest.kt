package fleet.frontend.ui.layout.window

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.show
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class WindowFocusBindingOpensInPanelTest {
  // The tree's New File: its name field has the keys; the made file opens with the focus (the main panel becomes the
  // window's focused one) as the field goes away. The editor of the main panel, not the first view there, gets the keys.
  @Test
  fun `the panel that the window focuses takes the keys once the view that had them is gone`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    kernel.changeBlocking {
      window = createWindow()
      show(window.leftPanel, ShowOpts(window = window))
    }
    var fieldShown by mutableStateOf(true)
    var editorFocused = false
    var fieldFocused = false
    val fieldRequester = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val pluginScope = PluginScope(FrontendUiPlugin, kernel)
        scene = ImageComposeScene(200, 200)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root -> root.withKernel(kernel) {
            val context = this
            // the window's content inside the window's focus binding, as its root box lays it out
            val binding = remember { FocusBinding(WindowViewRealWindowFocusBindingClosure2x1x4x1x1(window), WindowViewRealWindowFocusBindingClosure2x1x4x1x2(pluginScope, window)) }
            context.Column(Modifier.focusBinding(binding)) {
              Box(Modifier.focusBindingGroup(window.leftPanel.eid)) {
                if (fieldShown) Box(Modifier.size(10.dp).focusRequester(fieldRequester).onFocusChanged { fieldFocused = it.isFocused }.focusable())
              }
              Box(Modifier.focusBindingGroup(window.mainPanel.eid)) {
                // a tab group: its header row first, its content (the editor) selected
                val tabGroup = remember { FocusBinding.unbound("content") }
                context.Column(Modifier.focusBinding(tabGroup)) {
                  Box(Modifier.focusBindingGroup("header")) { Box(Modifier.size(10.dp).focusable()) }
                  Box(Modifier.focusBindingGroup("content")) {
                    Box(Modifier.size(10.dp).onFocusChanged { editorFocused = it.isFocused }.focusable())
                  }
                }
              }
            }
          } }
        }
        scene.render()
      }
    }
    // the window follows the kernel's db once it has the first one; the name field then has the keys
    var tries = 0
    while (!fieldFocused && tries++ < 100) { frame(); SwingUtilities.invokeAndWait { runCatching { fieldRequester.requestFocus() } }; Thread.sleep(20) }
    frame()
    kernel.changeBlocking { show(window.mainPanel, ShowOpts(window = window)) }
    SwingUtilities.invokeAndWait { fieldShown = false }
    tries = 0
    while (!editorFocused && tries++ < 100) { frame(); Thread.sleep(20) }
    val editorHasKeys = editorFocused
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(editorHasKeys, "the editor of the main panel has the keys")
  }
}
