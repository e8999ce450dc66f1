package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.stateCellNoRemember
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class GotoPanelOpenInTabFindsItsActionTest {
  private object Files : GotoProvider<Any> {
    override val initialQuery: String get() = ""
    override val reactive: Boolean get() = true
    override val ReadScope.placeholderText: String get() = ""
    override val options: List<GotoProviderSearchOption> get() = emptyList()
    override val resizableVertically: Boolean get() = true
    override val multilineInput: Boolean get() = false
    override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<Any> = flowOf()
    @Composable
    override fun FocusTargetScope.resultContent(result: Any, options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
                                                onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) {
      Box(Modifier)
    }
  }

  private object FilesFactory : GotoProviderFactory<Any> {
    override val name: String get() = "Files"
    override val plaqueText: String? get() = null
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<out Any> = Files
  }

  // Go to File's header button Open in Tab did nothing: the results put their Open in Tab action after their
  // collector, which the button asks for the results' context, and the collector saw only the places around it.
  @Test
  fun `the results' collector that the header's Open in Tab asks holds the results' Open in Tab`() {
    val ref = AtomicRef<ActionContextCollector?>(null)
    var ids = emptyList<String>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.FocusTargetScope(FocusRequester(), { null }) {
            with(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1) {
              resultSection(FilesFactory, stateCellNoRemember(null) { listOf("a.txt") }, ref, GotoProvider.ExportType.YES, Files,
                            emptyMap(), stateCellNoRemember(null) { false }, stateCellNoRemember(null) { 1 }, "txt")
            }
          }
        }
      }
      scene.render()
      ids = ref.get()!!.collectActionContext()[CommonDataKeys.contextActions].orEmpty().map { it.identifier.id }
      scene.close()
    }
    assertTrue(GotoActionIds.OpenInTab.id.id in ids, "the results' context holds $ids")
  }
}
