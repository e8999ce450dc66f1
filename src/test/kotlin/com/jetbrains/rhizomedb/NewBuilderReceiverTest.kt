package com.jetbrains.rhizomedb

import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

private data class BuiltNote(override val eid: EID) : Entity {
  val title: String by TitleAttr

  companion object : EntityType<BuiltNote>(BuiltNote::class, ::BuiltNote) {
    val TitleAttr = requiredValue("title", String.serializer())
  }
}

class NewBuilderReceiverTest {
  @Test
  fun `this in a new builder sets the entity being made, the innermost one when nested`() {
    val db = Database()
    val (outer, inner) = db.change {
      var made: BuiltNote? = null
      val outer = new(BuiltNote) {
        made = new(BuiltNote) { this[BuiltNote.TitleAttr] = "inner" }
        this[BuiltNote.TitleAttr] = "outer"
      }
      outer to made!!
    }
    db.read {
      assertEquals("outer", outer.title)
      assertEquals("inner", inner.title)
    }
  }

  @Test
  fun `this attr outside of a builder fails`() {
    val db = Database()
    assertFailsWith<IllegalStateException> {
      db.change { this[BuiltNote.TitleAttr] = "nowhere" }
    }
  }
}
