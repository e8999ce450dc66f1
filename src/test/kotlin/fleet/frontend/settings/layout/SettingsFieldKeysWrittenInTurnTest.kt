package fleet.frontend.settings.layout

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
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
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import fleet.schema.common.ValueSchema
import java.util.concurrent.Executors
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

class SettingsFieldKeysWrittenInTurnTest {
  // From a fresh home, Ctrl+A and 1.45 typed into Line height left settings.json at 1.0: the first key's write opened
  // the new settings.json, and the keys after it were refused as "the settings file has been updated", their old value
  // read from the settings, which read the text of that document only once the frontend's watch of the file links it.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `each key typed into a settings field is written after the one before it`() {
    val kernel = Transactor()
    val key = EditorRenderingSettingsKeys.lineSpacing
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/home/settings.json", Os.Linux))
    // the settings.json that the first key made and opened, which no settings file reads yet
    val document = kernel.changeBlocking {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("{}")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentFileEntity::class) {
        this.document = document
        editLogEntity = log
        fileAddress = address
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.LF
        readCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT
        hashToOverwrite = Blob(ByteArray(0))
        writeCount = 0
      }
      document
    }
    // the frontend's scope runs its coroutines on one thread, as the window's does
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    lateinit var scene: ImageComposeScene
    fun ui(f: () -> Unit) = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { f(); scene.render() } }
    SwingUtilities.invokeAndWait { scene = ImageComposeScene(400, 40) }
    ui {
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel + dispatcher)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            @Suppress("UNCHECKED_CAST")
            root.renderTextInputField(LazySettingsDocument { address }, key, key.schema as ValueSchema<Float>, TextMatching.matcher(""), null, false)
          }
        }
      }
    }
    ui {
      scene.sendPointerEvent(PointerEventType.Press, Offset(150f, 12f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(150f, 12f), button = PointerButton.Primary)
    }
    ui { scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, isCtrlPressed = true)) }
    for (c in "1.45") ui {
      scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c)))
    }
    val written = { Json.parseToJsonElement(asOf(kernel.lastKnownDb) { document.text.toString() }).jsonObject[key.key]?.toString() }
    for (i in 1..200) { if (written() == "1.45") break; Thread.sleep(25) }
    assertEquals("1.45", written())
    SwingUtilities.invokeAndWait { scene.close() }
    dispatcher.close()
    kernel.close()
  }
}
