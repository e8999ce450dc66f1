package com.jetbrains.rhizomedb

import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

// A plain class, as git's GitSyncListsEntity is: equal only to itself.
private class PlainCounter(override val eid: EID) : Entity {
  companion object : EntityType<PlainCounter>(PlainCounter::class, ::PlainCounter) {
    val CountAttr = requiredValue("count", Int.serializer())
  }
}

class PlainEntityIdentityTest {
  // A query over such entities (git's sync lists) matched them anew in each state and restarted its work on each change.
  @Test
  fun `an entity of a class without equality of its own is the same one in every state it is read in`() {
    val db = Database()
    val made = db.change { new(PlainCounter) { it[PlainCounter.CountAttr] = 1 } }
    val before = db.read { entity(made.eid) }
    db.change { made[PlainCounter.CountAttr] = 2 }
    assertEquals(listOf(made, made), listOf(before, db.read { entity(made.eid) }))
  }
}
