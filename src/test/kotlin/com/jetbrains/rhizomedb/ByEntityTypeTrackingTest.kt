package com.jetbrains.rhizomedb

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

interface Lantern : LegacyEntity {
  var wick: Int
}

class ByEntityTypeTrackingTest {
  @Test
  fun `a reader that follows its reads hears of the first entity of a type not registered yet`() {
    val db = Database()
    val reads = ArrayList<Triple<EID?, Attribute<*>?, Any?>>()
    val seen = asOf(ReadTrackingQueryAPI(db.current) { eid, attr, value -> reads.add(Triple(eid, attr, value)) }) {
      byEntityType(Lantern::class)
    }
    assertEquals(emptySet(), seen)
    var novelty: List<Datom> = emptyList()
    db.addListener { novelty = it.novelty.datoms }
    db.change { new(Lantern::class) { wick = 1 } }
    assertTrue(novelty.any { datom ->
      reads.any { (eid, attr, value) ->
        (eid == null || eid == datom.eid) && (attr == null || attr == datom.attr) && (value == null || value == datom.value)
      }
    })
  }
}
