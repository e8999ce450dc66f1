package fleet.frontend.settings.layout

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.set
import elnovia.state
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.ValueSchema
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.serialization.json.JsonPrimitive

class TextInputFieldConfirmTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a size confirmed before it takes effect is shown once it does`() {
    val kernel = Transactor()
    val key = EditorRenderingSettingsKeys.fontSize
    // the window composes the views that read the settings again when they change: here the field's read of the
    // document's address stands for that
    val settingsChanged = mutableStateOf(0)
    val fontSize = { size: Double ->
      kernel.changeBlocking { updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(mapOf(key.key to JsonPrimitive(size)))) }
      settingsChanged.value++
    }
    fontSize(13.0)
    val document = LazySettingsDocument { settingsChanged.value; FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/home/settings.json", Os.Linux)) }
    lateinit var resetCommand: StateCell<Any?>
    lateinit var scene: ImageComposeScene
    fun ui(f: () -> Unit) = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { f(); scene.render() } }
    fun type(text: String) = ui {
      for (c in text) scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c)))
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
    }
    SwingUtilities.invokeAndWait { scene = ImageComposeScene(400, 40) }
    ui {
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            resetCommand = root.state { null }
            @Suppress("UNCHECKED_CAST")
            root.renderTextInputField(document, key, key.schema as ValueSchema<Float>, TextMatching.matcher(""), resetCommand, false)
          }
        }
      }
    }
    // a click into the field (after the name's 100 dp) gives it the keys
    ui {
      scene.sendPointerEvent(PointerEventType.Press, Offset(150f, 12f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(150f, 12f), button = PointerButton.Primary)
    }
    // 9 and Enter, in the field that shows 13.0; then the size takes effect, as when its write reaches the settings
    ui { scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, isCtrlPressed = true)) }
    type("9")
    fontSize(9.0)
    for (i in 1..100) { ui {}; if (resetCommand.readNonReactive() == null) break; Thread.sleep(20) }
    ui {}
    // the field shows 9.0 now: a 5 typed after it and Enter confirm 9.05
    type("5")
    assertEquals(9.05f, resetCommand.readNonReactive())
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
  }

  // A reset asked of a field drawn disabled made its input anew without that flag: the field took keys and confirmed them.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a disabled field stays disabled after a reset`() {
    val kernel = Transactor()
    val key = EditorRenderingSettingsKeys.fontSize
    kernel.changeBlocking { updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(mapOf(key.key to JsonPrimitive(13.0)))) }
    val document = LazySettingsDocument { FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/home/settings.json", Os.Linux)) }
    lateinit var resetCommand: StateCell<Any?>
    lateinit var scene: ImageComposeScene
    fun ui(f: () -> Unit) = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { f(); scene.render() } }
    SwingUtilities.invokeAndWait { scene = ImageComposeScene(400, 40) }
    ui {
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            resetCommand = root.state { null }
            @Suppress("UNCHECKED_CAST")
            root.renderTextInputField(document, key, key.schema as ValueSchema<Float>, TextMatching.matcher(""), resetCommand, false, enabled = false)
          }
        }
      }
    }
    // the value in effect asked back, as the row's reset does
    ui { resetCommand.set(13.0f) }
    for (i in 1..100) { ui {}; if (resetCommand.readNonReactive() == null) break; Thread.sleep(20) }
    assertNull(resetCommand.readNonReactive())
    // a click into the field, 9 and Enter: a disabled field takes none of them
    ui {
      scene.sendPointerEvent(PointerEventType.Press, Offset(150f, 12f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(150f, 12f), button = PointerButton.Primary)
    }
    ui {
      scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = '9'.code, nativeEvent = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, '9')))
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
    }
    ui {}
    assertNull(resetCommand.readNonReactive())
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
  }
}
