package com.jetbrains.rhizomedb

import kotlin.test.Test
import kotlin.test.assertEquals

private data class Owner(override val eid: EID) : Entity {
  companion object : EntityType<Owner>(Owner::class, ::Owner)
}

private interface Owned : Entity {
  val owner: Owner get() = getRequired(OwnerAttr)

  companion object : Mixin<Owned>(Owned::class) {
    val OwnerAttr = requiredRef<Owner>("owner")
  }
}

private data class Part(override val eid: EID) : Owned {
  companion object : EntityType<Part>(Part::class, ::Part, Owned)
}

class SubtypePropertyLookupTest {
  @Test
  fun `a property looked up on a subtype finds the attribute of the type that declares it`() {
    val db = Database()
    val (owner, part) = db.change {
      val owner = new(Owner)
      owner to new(Part) { it[Owned.OwnerAttr] = owner }
    }
    db.read { assertEquals(setOf(part), lookup(Part::owner, owner)) }
  }
}
