package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.KernelContextElement
import fleet.kernel.SavedNoteEntity
import fleet.kernel.SubscriptionEvent
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class NoteEchoPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = NoteEchoPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    offerContributor { novelty ->
      if (novelty.any { it.added && it.attr == SavedNoteEntity.textAttr.attr && it.value == "typed" }) {
        new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "derived" }
      }
    }
  }
}

class ContributorLogOrderTest {
  @Test
  fun `the contributor runs inside the change it reacts to, so the one logged state holds its writes and is the latest`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val plugin = loadPlugins(this, listOf(NoteEchoPlugin())).single()
      val events = async(start = CoroutineStart.UNDISPATCHED) { coroutineContext.transactor.log.take(2).toList() }
      change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "typed" } }
      val last = withTimeout(5000) { events.await() }.last() as SubscriptionEvent.Next
      val latest = coroutineContext.transactor.lastKnownDb
      change { unloadPlugin(plugin) }
      assertEquals(latest, last.change.dbAfter)
      assertEquals(setOf("typed", "derived"), asOf(last.change.dbAfter) { SavedNoteEntity.all().map { it.text }.toSet() })
    }
}
