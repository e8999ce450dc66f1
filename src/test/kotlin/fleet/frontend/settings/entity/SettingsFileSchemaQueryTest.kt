package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.kernel.CounterEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.schema.common.Schema
import fleet.schema.common.schemaFor
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class SettingsFileSchemaQueryTest {
  // With settings.json open the frontend's main thread never rested (completion there took ~350 ms): the schema checking
  // worker follows query { the document's schemaFor() }, and a settings file's schema is built anew at each call, with
  // no equality. The query ran again on every change of the database, so each change gave a new schema: the worker
  // started over and reset its state with a change of its own, without end.
  @Test
  fun `a settings file's schema stays one match while what it was made of holds`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      loadPlugins(this, listOf(SettingsPlugin()))
      val settingsJson = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/.fleet/settings.json", Os.Linux))
      val schemas = Channel<Schema?>(Channel.UNLIMITED)
      launch { query { settingsJson.schemaFor() }.launchOnEach { schemas.send(it) } }
      assertNotNull(withTimeout(5000) { schemas.receive() }, "a settings file has a schema")
      delay(500)
      while (schemas.tryReceive().isSuccess) Unit
      repeat(3) {
        // as the worker's own reset: a change that the schema does not read
        change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
        delay(50)
      }
      assertEquals(0, generateSequence { schemas.tryReceive().getOrNull() }.count(), "new schemas after unrelated changes")
      coroutineContext[Job]!!.children.forEach { it.cancel() }
    }
}
