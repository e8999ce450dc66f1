package com.jetbrains.rhizomedb

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentHashSetOf

/** One fact: entity [eid] has [value] under [attr]; [added] is false for a retraction. */
data class Datom(val eid: EID, val attr: Attribute<*>, val value: Any, val added: Boolean = true) {
  /** Callers destructure datoms as (eid, attr, value, tx, added): the fifth part is [added] as well. */
  operator fun component5(): Boolean = added
}

/** What a change did, datom by datom, in order. */
class Novelty(val datoms: List<Datom>) : Iterable<Datom> {
  /** The instructions the change ran ([mutate]), in order of the first datom each made, with the datoms it made. */
  var instructions: List<MutatedInstruction> = emptyList()
    internal set

  override fun iterator(): Iterator<Datom> = datoms.iterator()
  fun isEmpty(): Boolean = datoms.isEmpty()
  val size: Int get() = datoms.size

  /** Ids of the entities this novelty touched. */
  val eids: Set<EID> get() = datoms.mapTo(HashSet()) { it.eid }

  /** The datoms of this novelty followed by those of [other], as one change making both would record them. */
  operator fun plus(other: Novelty): Novelty = Novelty(datoms + other.datoms)

  override fun toString(): String = "Novelty($datoms)"

  companion object {
    val empty: Novelty = Novelty(emptyList())
  }
}

/** [instruction] as a change ran it: it made the datoms of the change's novelty at the indices [datoms]. */
data class MutatedInstruction(val instruction: Instruction, val datoms: IntRange)

/** A committed change: the database before and after, and what changed between them. */
class Change(val dbBefore: DB, val dbAfter: DB, val novelty: Novelty) {
  /** What the owner of the database recorded about this change, by key. */
  val meta: ChangeMeta = ChangeMeta()

  override fun toString(): String = "Change(${novelty.size} datoms)"
}

/**
 * An immutable state of the database. Values of single attributes are stored as they are,
 * references as the id of the referenced entity, values of many-attributes as sets.
 */
class DB internal constructor(
  internal val eav: PersistentMap<EID, PersistentMap<Int, Any>>,
  internal val ave: PersistentMap<Int, PersistentMap<Any, PersistentSet<EID>>>,
  internal val nextEid: Int,
  /** Number of changes that led to this state. */
  val version: Long,
) : Q {
  override val db: DB get() = this

  internal val queryCache = java.util.concurrent.ConcurrentHashMap<Any, Any?>()

  /** Runs [f] as one change on this state and returns what it did; this state is left as it was. */
  fun <T> change(f: ChangeScope.() -> T): Pair<T, Change> {
    val tx = Transaction(this)
    val result = tx.run(f)
    return result to tx.commit()
  }

  /** The same state as seen by [change]: convenience for callers who only want the new state. */
  fun changed(f: ChangeScope.() -> Unit): DB = change(f).second.dbAfter

  override fun toString(): String = "DB(version=$version, entities=${eav.size})"

  companion object {
    fun empty(): DB = DB(persistentHashMapOf(), persistentHashMapOf(), 1, 0)
  }
}

/** Ids of a part below this one are made by changes; those above, by [com.jetbrains.rhizomedb.impl.EidGen]. */
internal const val LOCAL_IDS: Int = 0x0800_0000

/** Raised when a second entity would take a value of a unique attribute. */
class UniqueConstraintViolationException(message: String) : IllegalStateException(message)

/** Raised when an entity that is gone is read. */
class EntityDoesNotExistException(message: String) : IllegalStateException(message)

/** Raised when the database is changed outside of a change. */
class OutOfMutableDbContext(message: String = "The database can only be changed inside a change") : IllegalStateException(message)

/** Storage operations on a state; used by [Transaction] to build the next state. */
internal object Storage {
  fun add(db: DB, eid: EID, attr: Int, raw: Any): DB {
    val info = AttributeRegistry.info(attr)
    val attrs = db.eav[eid] ?: persistentHashMapOf()
    val newValue: Any = if (info.isMany) {
      @Suppress("UNCHECKED_CAST")
      val old = attrs[attr] as PersistentSet<Any>? ?: persistentHashSetOf()
      old.add(raw)
    }
    else raw
    val ave = if (info.isIndexedForLookup || attr == AttributeRegistry.typeAttr.id) index(db.ave, attr, raw, eid, true) else db.ave
    val index = eid and 0x0FFF_FFFF
    val next = if (partition(eid) == SharedPart || index >= LOCAL_IDS) db.nextEid else maxOf(db.nextEid, index + 1)
    return DB(db.eav.put(eid, attrs.put(attr, newValue)), ave, next, db.version)
  }

  fun retract(db: DB, eid: EID, attr: Int, raw: Any): DB {
    val info = AttributeRegistry.info(attr)
    val attrs = db.eav[eid] ?: return db
    val newAttrs = if (info.isMany) {
      @Suppress("UNCHECKED_CAST")
      val old = attrs[attr] as PersistentSet<Any>? ?: return db
      val set = old.remove(raw)
      if (set.isEmpty()) attrs.remove(attr) else attrs.put(attr, set)
    }
    else attrs.remove(attr)
    val eav = if (newAttrs.isEmpty()) db.eav.remove(eid) else db.eav.put(eid, newAttrs)
    val ave = if (info.isIndexedForLookup || attr == AttributeRegistry.typeAttr.id) index(db.ave, attr, raw, eid, false) else db.ave
    return DB(eav, ave, db.nextEid, db.version)
  }

  private fun index(ave: PersistentMap<Int, PersistentMap<Any, PersistentSet<EID>>>, attr: Int, raw: Any, eid: EID, add: Boolean)
    : PersistentMap<Int, PersistentMap<Any, PersistentSet<EID>>> {
    val byValue = ave[attr] ?: persistentHashMapOf()
    val eids = byValue[raw] ?: persistentHashSetOf()
    val newEids = if (add) eids.add(eid) else eids.remove(eid)
    val newByValue = if (newEids.isEmpty()) byValue.remove(raw) else byValue.put(raw, newEids)
    return if (newByValue.isEmpty()) ave.remove(attr) else ave.put(attr, newByValue)
  }
}
