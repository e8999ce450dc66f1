package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.kernel.Transactor
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import javax.swing.SwingUtilities
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlin.test.Test
import kotlin.test.assertEquals

class SearchFieldKeymapHintTest {
  @Test
  fun `the Find in Path field's hint names the chord of the window's keymap`() {
    // the window's keymap: the bundled one, as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy { it.chord }.mapValues { (_, b) -> b.map { it.trigger }.toSet() }
    val kernel = Transactor()
    val hints = mutableListOf<String>()
    // a popup whose hint is the Text Search one (as the Find in Path provider's is), noted here as the field reads it
    val textSearch = FindInPathProviderFactory(replace = false, trigger = null, reuseQueryFromOtherProviders = false)
    val provider = object : GotoProvider<Unit> {
      override val ReadScope.placeholderText: String get() = with(textSearch) { placeholderText }.also { hints += it }
      override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<Unit> = emptyFlow()
      @Composable
      override fun FocusTargetScope.resultContent(result: Unit, options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
                                                  onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) {}
    }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(600, 100)
        scene.setContent {
          CompositionLocalProvider(LocalTriggerChords provides keymap) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              it.SearchField(listOf(textSearch), provider, StateCell.Constant(createTextInputData("")), emptyMap()) {}
            }
          }
        }
        scene.render()
        scene.close()
      }
    }
    kernel.close()
    assertEquals("Search. Use Alt+Up for history.", hints.last())
  }
}
