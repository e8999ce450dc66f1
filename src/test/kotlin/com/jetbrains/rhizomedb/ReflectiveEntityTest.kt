package com.jetbrains.rhizomedb

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

interface Cupboard : LegacyEntity, Presentable {
  override val presentableText: String get() = "cupboard $label"

  @Unique
  var label: String

  var size: Int
}

interface Crate : LegacyEntity {
  @Many
  var tags: Set<String>

  companion object : LegacyEntityType<Crate>(Crate::class)
}

interface Barrel : Crate {
  var volume: Int
}

class ReflectiveEntityTest {
  @Test
  fun `an entity interface without generated registrar stores its properties and keeps its unique ones`() {
    val db = Database()
    val shelf = db.change { new(Cupboard::class) { label = "top"; size = 3 } }
    db.read {
      assertEquals(shelf, lookupOne(Cupboard::label, "top"))
      assertEquals(3, shelf.size)
      assertEquals("cupboard top", shelf.presentableText)
    }
    assertFailsWith<UniqueConstraintViolationException> {
      db.change { new(Cupboard::class) { label = "top" } }
    }
  }

  @Test
  fun `a set read from a many-valued attribute adds to the attribute in a change`() {
    val db = Database()
    val crate = db.change { new(Crate::class) { tags = setOf("a") } }
    db.change {
      assertEquals(true, crate.tags.add("b"))
      assertEquals(false, crate.tags.add("a"))
    }
    db.read { assertEquals(setOf("a", "b"), crate.tags) }
    assertFailsWith<IllegalArgumentException> { db.change { setOf("c").add("d") } }
  }

  @Test
  fun `the entities of a legacy type include those of the interfaces that extend it`() {
    val db = Database()
    val crate = db.change { new(Crate::class) { tags = setOf("a") } }
    val barrel = db.change { new(Barrel::class) { volume = 5 } }
    db.read { assertEquals(setOf(crate, barrel), Crate.all()) }
  }
}
