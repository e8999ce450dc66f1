package com.jetbrains.rhizomedb

import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

private data class Tag(override val eid: EID) : Entity {
  val label: String by LabelAttr
  val uses: Int by UsesAttr

  companion object : EntityType<Tag>(Tag::class, ::Tag) {
    val LabelAttr = requiredValue("label", String.serializer(), Indexing.UNIQUE)
    val UsesAttr = requiredValue("uses", Int.serializer())
  }
}

class ChangeScopeUpsertTest {
  @Test
  fun `upsert finds the entity holding the value and sets it, else makes one`() {
    val db = Database()
    val first = db.change { upsert(Tag, Tag.LabelAttr, "a") { it[Tag.UsesAttr] = 1 } }
    val again = db.change { upsert(Tag, Tag.LabelAttr, "a") { it[Tag.UsesAttr] = 2 } }
    assertEquals(first, again)
    db.read {
      assertEquals(2, first.uses)
      assertEquals(1, Tag.all().size)
    }
  }

  @Test
  fun `dbBefore is the state before the writes of the change`() {
    val db = Database()
    val tag = db.change { upsert(Tag, Tag.LabelAttr, "b") { it[Tag.UsesAttr] = 1 } }
    db.change {
      tag[Tag.UsesAttr] = 5
      asOf(dbBefore) { assertEquals(1, tag.uses) }
    }
  }
}
