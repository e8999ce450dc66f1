package fleet.frontend.settings.layout

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollState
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
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.entity.SettingsTabEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.collections.immutable.persistentSetOf

class SearchedSettingShowsItsOwnValueTest {
  // Settings: "tab" typed into the search showed Tab limit as 13.0 (the font size's text), its value being 20.
  @Test
  fun `a row that a search moves up shows its own value`() {
    val kernel = Transactor()
    kernel.changeBlocking { updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(emptyMap())) }
    val document = LazySettingsDocument { FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/home/settings.json", Os.Linux)) }
    val fontSize = SettingProperty.FromKey(EditorRenderingSettingsKeys.fontSize, SettingsGroups.editorFont, "Font size", emptyList())
    val tabLimit = SettingProperty.FromKey(EditorSettingsKeys.tabLimit, SettingsGroups.editorTabs, "Tab limit", emptyList())
    val tabsOnly: Map<SettingsGroup, List<SettingProperty>> = mapOf(SettingsGroups.editorTabs to listOf(tabLimit))
    fun render(before: Map<SettingsGroup, List<SettingProperty>>?): IntArray {
      val shown = mutableStateOf(before ?: tabsOnly)
      lateinit var scene: ImageComposeScene
      lateinit var image: org.jetbrains.skia.Image
      fun ui(f: () -> Unit) = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { f(); image = scene.render() } }
      SwingUtilities.invokeAndWait { scene = ImageComposeScene(400, 200) }
      ui {
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
              root.location(root.state { ScrollState.empty() }, shown.value, root.state { null to false }, Location.Local, root.state { null },
                            root.state { emptySet() }, root.state { persistentSetOf() }, { document }, root.state { null },
                            TextMatching.matcher(""), SettingsTabEntity(1), createTextInputData(), document, document, root.state { null })
            }
          }
        }
      }
      // the search leaves the rows of the Tabs group alone
      ui { shown.value = tabsOnly }
      ui {}
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
      SwingUtilities.invokeAndWait { scene.close() }
      return IntArray(400 * 200) { bitmap.getColor(it % 400, it / 400) }
    }
    val searched = render(mapOf(SettingsGroups.editorFont to listOf(fontSize), SettingsGroups.editorTabs to listOf(tabLimit)))
    val alone = render(null)
    kernel.close()
    assertTrue(searched.contentEquals(alone), "the Tab limit row after the search differs from the row shown alone")
  }
}
