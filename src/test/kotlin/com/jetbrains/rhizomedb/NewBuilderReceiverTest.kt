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

internal data class NamedNote(override val eid: EID) : Entity {
  var name: String by NameAttr

  companion object : EntityType<NamedNote>(NamedNote::class, ::NamedNote) {
    val NameAttr = requiredValue("name", String.serializer())
  }
}

class NewBuilderReceiverTest {
  @Test
  fun `an entity whose companion is its type is made by new of its class, the init setting its attributes`() {
    val db = Database()
    val note = db.change { new(NamedNote::class) { name = "by class" } }
    db.read { assertEquals("by class", note.name) }
  }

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
