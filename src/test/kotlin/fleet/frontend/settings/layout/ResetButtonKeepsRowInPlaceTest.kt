package fleet.frontend.settings.layout

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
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
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.json.JsonPrimitive

class ResetButtonKeepsRowInPlaceTest {
  // Settings: the pointer on a changed setting's row showed "Reset to default: 13.0" left of it and pushed the field
  // to the right, so a click where the field stood hit the label or the reset button.
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun `the reset button of a hovered changed row leaves the row's mark and control in place`() {
    val kernel = Transactor()
    val key = EditorRenderingSettingsKeys.fontSize
    kernel.changeBlocking { updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(mapOf(key.key to JsonPrimitive(15.0)))) }
    val document = LazySettingsDocument { FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/home/settings.json", Os.Linux)) }
    lateinit var scene: ImageComposeScene
    val marks = mutableListOf<Int>()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(400, 40)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
              root.keyControl(SettingProperty.FromKey(key, SettingsGroups.editorFont, "Font size", emptyList()), key.schema!!, document, TextMatching.matcher(""))
            }
          }
        }
        marks += org.jetbrains.skia.Bitmap.makeFromImage(scene.render()).getColor(23, 10)
        scene.sendPointerEvent(PointerEventType.Enter, Offset(60f, 20f))
        scene.sendPointerEvent(PointerEventType.Move, Offset(60f, 20f))
        scene.render(100_000_000L)
        marks += org.jetbrains.skia.Bitmap.makeFromImage(scene.render(200_000_000L)).getColor(23, 10)
      }
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(marks[0], marks[1], "the changed mark moved while the row was hovered")
  }
}
