package com.jetbrains.rhizomedb

/** Told of every read made through a [ReadTrackingQueryAPI]; null parts of a read stand for "any". */
fun interface ReadTracker {
  fun onRead(eid: EID?, attr: Attribute<*>?, value: Any?)
}

/** Reads [db] and reports each read to [tracker], so that a caller can tell which changes concern it. */
class ReadTrackingQueryAPI(override val db: DB, val tracker: ReadTracker) : Q {
  override fun entityExists(eid: EID): Boolean {
    tracker.onRead(eid, Entity.type.attr, null)
    return db.entityExists(eid)
  }

  override fun getOne(eid: EID, attr: Attribute<*>): Any? {
    tracker.onRead(eid, attr, null)
    return db.getOne(eid, attr)
  }

  override fun eidsByValue(attr: Attribute<*>, raw: Any): Set<EID> {
    tracker.onRead(null, attr, raw)
    return db.eidsByValue(attr, raw)
  }
}

/** A [Mut] that also hands every datom it adds or retracts to [onDatom]. */
class NoveltyCollectingMut(private val base: Mut, private val onDatom: (Datom) -> Unit) : Mut by base {
  override fun add(eid: EID, attr: Attribute<*>, raw: Any) {
    val before = base.db
    base.add(eid, attr, raw)
    if (base.db !== before) onDatom(Datom(eid, attr, raw, true))
  }

  override fun retract(eid: EID, attr: Attribute<*>, raw: Any) {
    val before = base.db
    base.retract(eid, attr, raw)
    if (base.db !== before) onDatom(Datom(eid, attr, raw, false))
  }
}

fun Mut.collectingNovelty(onDatom: (Datom) -> Unit): Mut = NoveltyCollectingMut(this, onDatom)
