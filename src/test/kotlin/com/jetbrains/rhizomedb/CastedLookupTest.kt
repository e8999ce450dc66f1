package com.jetbrains.rhizomedb

import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

private interface Tagged : Entity {
  companion object : Mixin<Tagged>(Tagged::class) {
    val TagAttr = requiredValue("tag", String.serializer())
  }
}

private data class Marker(override val eid: EID) : Tagged {
  companion object : EntityType<Marker>(Marker::class, ::Marker, Tagged)
}

private data class Layout(override val eid: EID) : Tagged {
  companion object : EntityType<Layout>(Layout::class, ::Layout, Tagged)
}

class CastedLookupTest {
  @Test
  fun `a casted lookup passes over the entities of other types that hold the attribute`() {
    val db = Database()
    val marker = db.change {
      new(Layout) { it[Tagged.TagAttr] = "doc" }
      new(Marker) { it[Tagged.TagAttr] = "doc" }
    }
    db.read {
      assertEquals(setOf(marker), entitiesCasted<Marker>(Tagged.TagAttr, "doc"))
      assertEquals(marker, entityCasted<Marker>(Tagged.TagAttr, "doc"))
      assertNull(entityCasted<Marker>(Tagged.TagAttr, "other"))
    }
  }
}
