package com.jetbrains.rhizomedb

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ChangeMetaTest {
  private object NameKey : ChangeMetaKey<String>

  @Test
  fun `each change keeps its own meta by key`() {
    val (_, first) = DB.empty().change { }
    val (_, second) = first.dbAfter.change { }
    first.meta[NameKey] = "first"
    assertEquals("first", first.meta[NameKey])
    assertNull(second.meta[NameKey])
  }
}
