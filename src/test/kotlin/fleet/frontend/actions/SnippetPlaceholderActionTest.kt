package fleet.frontend.actions

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction
import elnovia.model.performImplDoNotUse
import fleet.kernel.Transactor
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class SnippetPlaceholderActionTest {
  // Tab in a snippet: the editor's indent (Tab) ran before Go to Next Placeholder (FocusNext), whose snippet weighs over
  // the editor it is found from; and the jump, launched by the action, read its snippet from the database as it was by
  // then, where the snippet of the key press could be gone (a NullPointerException).
  @Test
  fun `Go to Next Placeholder comes before the indent, and its launched jump has the snippet of the key press`() {
    val editorKey = UniqueDataKey<String>("editor")
    var snippet: String? = "snippet"
    val snippetKey = object : DerivedDataKey<String>() {
      override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>) =
        editorKey.getWeighted(map)?.let { (_, layer, weight) -> listOfNotNull(snippet?.let { ActionContext.Data(it, layer, weight + 1) }) }
        ?: emptyList()
    }
    var read: String? = null
    lateinit var jump: Job
    val indent = buildAction(ActionId("indent"), "Indent") {
      required(editorKey)
      shortcut(CommonTrigger.Tab)
      callback { }
    }
    val nextPlaceholder = buildAction(ActionId("next-placeholder"), "Go to Next Placeholder") {
      shortcut(CommonTrigger.FocusNext)
      val snippetHandle = required(snippetKey)
      callback { jump = coroutineScope.launch(start = CoroutineStart.LAZY) { read = getValue(snippetHandle) } }
    }
    val kernel = Transactor()
    kernel.changeBlocking {
      for (action in listOf(indent, nextPlaceholder)) new(ActionEntity) {
        it[ActionEntity.actionAttr] = action
        it[ActionEntity.identifierAttr] = action.identifier
        it[ActionEntity.directShorcutsEnabledAttr] = true
      }
    }
    val context = ActionContext().put(editorKey, "editor")
    val first = asOf(kernel.lastKnownDb) {
      getWeightedActions(context, setOf(CommonTrigger.Tab, CommonTrigger.FocusNext), emptySet()).first().value.first
    }
    assertEquals(nextPlaceholder.identifier, first.identifier)
    performImplDoNotUse(first, context, GlobalScope)
    snippet = null
    runBlocking { jump.join() }
    assertEquals("snippet", read)
  }
}
