package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileDescriptor
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test

class SearchRowMatchInTrailingBlanksTest {
  // Find in Files with "1 " typed, in a workspace whose main.py holds "x = 1   ": the window closed on
  // StringIndexOutOfBoundsException "begin 5, end 6, length 5": the row shows its line without the trailing blanks, but
  // the match was marked within the whole line.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a row whose match reaches into the trailing blanks of its line is drawn`() {
    val kernel = Transactor()
    val found = listOf(FindInPathItem(null, FindInPathItem.Match(FileDescriptor.Document(UID.random(), null, null), 0, "x = 1   ", 4, 6, 4, 6, 0, 4, 6),
                                      FindInPathItem.Presentation("main.py", "", false)))
    val result = FindInPathResults(TextSearchQuery("1 "), false, found)
    lateinit var scene: ImageComposeScene
    try {
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          scene = ImageComposeScene(400, 200)
          scene.setContent {
            CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), effectCoroutineContextCompositionLocal provides kernel) {
              ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
                context.FocusTargetScope(FocusRequester(), { null }) {
                  val provider = FindInPathProvider(PluginScope(FrontendUiPlugin, kernel), "1 ", emptyList(), state { 0L }, state { TextSearchState() })
                  with(provider) { resultContent(result, emptyMap(), { _, _ -> }) }
                }
              }
            }
          }
          scene.render()
        }
      }
    }
    finally {
      SwingUtilities.invokeAndWait { scene.close() }
      kernel.close()
    }
  }
}
