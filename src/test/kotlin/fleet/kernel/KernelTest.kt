package fleet.kernel

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.partition
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginLayerEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.discoverPlugins
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.plugins.unloadPlugin
import fleet.kernel.plugins.withWorkers
import fleet.kernel.plugins.worker
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.collect
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.query
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.serializer

data class CounterEntity(override val eid: EID) : Entity {
  companion object : EntityType<CounterEntity>(CounterEntity::class, ::CounterEntity) {
    val valueAttr = requiredValue("value", Int.serializer())
  }

  val value: Int get() = this[valueAttr]
}

class CounterPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit> {
    val workerRuns = Channel<Boolean>(Channel.UNLIMITED)
  }

  override val key: Plugin.Key<Unit> get() = CounterPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 42 }
    worker("counter worker") {
      workerRuns.send(true)
      try {
        awaitCancellation()
      }
      finally {
        workerRuns.trySend(false)
      }
    }
  }
}

class KernelTest {
  @Test
  fun queryRunsAgainWhenWhatItReadChanges(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val counter = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val seen = Channel<Int>(Channel.UNLIMITED)
    val job = launch { query { counter.value }.collect { seen.send(it) } }
    assertEquals(1, withTimeout(5000) { seen.receive() })
    change { counter[CounterEntity.valueAttr] = 2 }
    assertEquals(2, withTimeout(5000) { seen.receive() })
    job.cancel()
  }

  @Test
  fun changeIsSeenByALaterRead(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val counter = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 7 } }
    assertTrue(counter.exists())
    assertEquals(7, counter.value)
    change { delete(counter) }
    assertFalse(counter.exists())
  }

  @Test
  fun tryWithEntitiesFailsOnlyWhenItsEntitiesAreGone(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val counter = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 3 } }
    assertEquals(3, tryWithEntities(counter) { counter.value }.getOrNull())
    change { delete(counter) }
    assertTrue(tryWithEntities(counter) { 0 } is WithMatchResult.Failure)
  }

  @Test
  fun pluginContributionsAreRegisteredWhenLoaded(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val transactor = transactor()
    val loaded = loadPlugins(this, listOf(CounterPlugin())).single()
    asOf(transactor.lastKnownDb) {
      val layer = PluginLayerEntity.all().single { it.plugin == loaded }
      val contribution = layer.contributions.filterIsInstance<CounterEntity>().single()
      assertEquals(42, contribution.value)
      assertSame(loaded.scope, findPluginScope(CounterPlugin))
    }
    assertTrue(withTimeout(5000) { CounterPlugin.workerRuns.receive() })
    change { unloadPlugin(loaded) }
    assertFalse(withTimeout(5000) { CounterPlugin.workerRuns.receive() })
    asOf(transactor.lastKnownDb) {
      assertTrue(CounterEntity.all().isEmpty())
      assertTrue(LoadedPluginEntity.all().isEmpty())
    }
  }

  @Test
  fun workerOfAChangeOutsideAnyPluginStartsUnderTheNextWithWorkers(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val runs = Channel<String>(Channel.UNLIMITED)
    change { worker("early") { runs.send("early") } }
    assertTrue(runs.isEmpty)
    withWorkers {
      assertEquals("early", withTimeout(5000) { runs.receive() })
      change { worker("inside") { runs.send("inside") } }
      assertEquals("inside", withTimeout(5000) { runs.receive() })
    }
  }

  @Test
  fun entitiesGoToTheTransactorsPartUnlessAChangeNamesAnother(): Unit = runBlocking {
    withTransactor(partition = 3) {
      val (own, named, common) = change {
        val own = new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 }
        val named = withDefaultPart(1) { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 2 } }
        Triple(own, named, shared { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 3 } })
      }
      assertEquals(listOf(3, 1, SharedPart), listOf(own, named, common).map { partition(it.eid) })
      assertEquals(listOf(false, false, true), listOf(own, named, common).map { it.isShared() })
    }
  }

  @Test
  fun pluginClassesAreFoundOnTheClassPath() {
    assertTrue(discoverPlugins().any { it is CounterPlugin })
  }
}
