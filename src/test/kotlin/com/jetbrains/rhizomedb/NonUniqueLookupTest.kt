package com.jetbrains.rhizomedb

import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertTrue

private data class ViewContext(override val eid: EID) : Entity {
  companion object : EntityType<ViewContext>(ViewContext::class, ::ViewContext) {
    val NodeAttr = requiredValue("node", String.serializer())
  }
}

class NonUniqueLookupTest {
  @Test
  fun `a lookup on a non-unique attribute held by several entities gives one of them`() {
    val db = Database()
    // two views of one run node, each with its terminal context
    val contexts = db.change {
      setOf(new(ViewContext) { it[ViewContext.NodeAttr] = "node" }, new(ViewContext) { it[ViewContext.NodeAttr] = "node" })
    }
    db.read {
      assertTrue(entityOnNonUniqueAttribute(ViewContext.NodeAttr, "node") in contexts)
    }
  }
}
