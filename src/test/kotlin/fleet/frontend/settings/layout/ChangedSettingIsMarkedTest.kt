package fleet.frontend.settings.layout

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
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
import kotlin.test.assertNotEquals
import kotlinx.serialization.json.JsonPrimitive

class ChangedSettingIsMarkedTest {
  // Settings: a font size set to 15 showed no mark of a changed value and no way to reset it to the default (13).
  @Test
  fun `the row of a setting that is not its default has the changed mark`() {
    val kernel = Transactor()
    val key = EditorRenderingSettingsKeys.fontSize
    kernel.changeBlocking { updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(mapOf(key.key to JsonPrimitive(15.0)))) }
    val document = LazySettingsDocument { FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/home/settings.json", Os.Linux)) }
    lateinit var scene: ImageComposeScene
    lateinit var image: org.jetbrains.skia.Image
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
        image = scene.render()
      }
    }
    val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
    SwingUtilities.invokeAndWait { scene.close() }
    // the mark stands 22 dp in, 2 dp wide, left of the control (which starts at 32 dp), where the row is empty otherwise
    assertNotEquals(bitmap.getColor(10, 10), bitmap.getColor(23, 10), "no changed mark")
  }
}
