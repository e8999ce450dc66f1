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
}
