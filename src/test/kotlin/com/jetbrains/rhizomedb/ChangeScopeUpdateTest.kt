package com.jetbrains.rhizomedb

import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

private data class Gauge(override val eid: EID) : Entity {
  val level: Int by LevelAttr

  companion object : EntityType<Gauge>(Gauge::class, ::Gauge) {
    val LevelAttr = requiredValue("level", Int.serializer())
  }
}

class ChangeScopeUpdateTest {
  @Test
  fun `update sets attributes of an existing entity by lambda or by builder`() {
    val db = Database()
    val gauge = db.change { new(Gauge) { it[Gauge.LevelAttr] = 1 } }
    db.change { update(gauge) { target -> target[Gauge.LevelAttr] = 2 } }
    db.read { assertEquals(2, gauge.level) }
    val builder = EntityBuilder { it[Gauge.LevelAttr] = 5 }
    db.change { update(gauge, builder) }
    db.read { assertEquals(5, gauge.level) }
  }
}
