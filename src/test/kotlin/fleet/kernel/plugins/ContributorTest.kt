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

class TextWatchingPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit> {
    val seen = CopyOnWriteArrayList<String>()
  }

  override val key: Plugin.Key<Unit> get() = TextWatchingPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    offerContributor { novelty ->
      novelty.filter { it.added && it.attr == SavedNoteEntity.textAttr.attr }.forEach { seen.add(it.value as String) }
    }
  }
}

class ContributorTest {
  @Test
  fun contributorSeesWhatEachLaterChangeDidUntilItsPluginIsUnloaded(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val plugin = loadPlugins(this, listOf(TextWatchingPlugin())).single()
    change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "one" } }
    change { unloadPlugin(plugin) }
    change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "two" } }
    assertEquals(listOf("one"), TextWatchingPlugin.seen.toList())
  }
}
