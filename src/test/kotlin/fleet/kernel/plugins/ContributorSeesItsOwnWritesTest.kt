package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.KernelContextElement
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class AnsweringPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit> {
    val seen = CopyOnWriteArrayList<String>()
  }

  override val key: Plugin.Key<Unit> get() = AnsweringPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    offerContributor { novelty ->
      novelty.filter { it.added && it.attr == SavedNoteEntity.textAttr.attr }.forEach { datom ->
        seen.add(datom.value as String)
        if (datom.value == "question") new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "answer" }
      }
    }
  }
}

class ContributorSeesItsOwnWritesTest {
  // A document component that edits the text as the change ends (XML's tag synchronizer renaming the end tag) did so
  // after the document's contributor had moved the editor's layout: the layout missed the edit and the editor drew the
  // lines of the text before it.
  @Test
  fun `what a contributor writes as a change ends reaches the contributors in that change`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val plugin = loadPlugins(this, listOf(AnsweringPlugin())).single()
    change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "question" } }
    change { unloadPlugin(plugin) }
    assertEquals(listOf("question", "answer"), AnsweringPlugin.seen.toList())
  }
}
