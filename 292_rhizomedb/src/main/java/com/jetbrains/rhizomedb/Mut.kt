package com.jetbrains.rhizomedb

import kotlinx.collections.immutable.PersistentSet

/** Write access to the database during a change. Values given here are stored values (see [DB]). */
interface Mut : Q {
  /** Makes a new entity of the type [typeIdent] and returns its id. */
  fun createEntity(typeIdent: String): EID

  /** Adds [raw] under [attr] of [eid]; a single attribute loses its former value. */
  fun add(eid: EID, attr: Attribute<*>, raw: Any)

  fun retract(eid: EID, attr: Attribute<*>, raw: Any)

  /**
   * Removes the entity, what it cascade-deletes, what is cascade-deleted by it, what refers to it by a required reference
   * (which cannot exist without it), and all references to it.
   */
  fun delete(eid: EID)

  /** The database this one writes through to; a plain one is its own. */
  val original: Mut get() = this
}

/** Stored form of [value] under [info]: entities as their ids. */
internal fun toRaw(info: AttributeInfo, value: Any): Any = if (info.isRef && value is Entity) value.eid else value

/** Value for readers of the stored [raw] under [info]: ids as entities. */
internal fun fromRaw(q: Q, info: AttributeInfo, raw: Any): Any? = if (info.isRef && raw is Int) q.entity(raw) else raw

/** Sets [attr] of [eid] to [value]; null removes it, a collection replaces the values of a many-attribute. */
fun Mut.setValue(eid: EID, attr: Attribute<*>, value: Any?) {
  val info = attr.info
  val old = getOne(eid, attr)
  if (info.isMany) {
    val oldSet = (old as PersistentSet<*>?)?.toSet() ?: emptySet()
    val newSet = when (value) {
      null -> emptySet<Any>()
      is Collection<*> -> value.filterNotNull().mapTo(LinkedHashSet<Any>()) { toRaw(info, it) }
      else -> setOf<Any>(toRaw(info, value))
    }
    (oldSet - newSet).forEach { retract(eid, attr, it!!) }
    (newSet - oldSet).forEach { add(eid, attr, it!!) }
  }
  else if (value == null) {
    if (old != null) retract(eid, attr, old)
  }
  else {
    add(eid, attr, toRaw(info, value))
  }
}

/** The change in progress: builds the next state of [initial] and records its novelty. */
class Transaction(val initial: DB) : Mut {
  private var current: DB = initial
  private val datoms = ArrayList<Datom>()
  private val instructions = ArrayList<MutatedInstruction>()
  private var nextEid: Int = initial.nextEid
  private var scope: ChangeScope? = null

  override val db: DB get() = current

  /** Makes an entity in the part [DefaultPart] names: ids of the shared part are drawn at random, so that the
   *  processes sharing it do not pick the same, those of other parts count up. A shared one made under a key
   *  ([NewEntityKey]) takes its id from the key and its type, so that the processes that make it make one entity. */
  override fun createEntity(typeIdent: String): EID {
    val part = DefaultPart.value
    fun next(): EID = (part shl 28) or (if (part == SharedPart) kotlin.random.Random.nextInt(1, LOCAL_IDS) else nextEid++)
    var eid = NewEntityKey.value?.takeIf { part == SharedPart }?.let { (part shl 28) or (Math.floorMod((it to typeIdent).hashCode(), LOCAL_IDS - 1) + 1) } ?: next()
    while (entityExists(eid)) eid = next()
    add(eid, AttributeRegistry.typeAttr, typeIdent)
    return eid
  }

  override fun add(eid: EID, attr: Attribute<*>, raw: Any) {
    val info = attr.info
    val old = getOne(eid, attr)
    if (!info.isMany && old == raw) return
    if (info.isMany && (old as PersistentSet<*>?)?.contains(raw) == true) return
    if (info.isUnique) {
      val holders = eidsByValue(attr, raw) - eid
      if (holders.isNotEmpty()) {
        throw UniqueConstraintViolationException("${info.ident} = $raw is already held by entity ${holders.first()}, refused for $eid")
      }
    }
    if (!info.isMany && old != null) retract(eid, attr, old)
    current = Storage.add(current, eid, attr.id, raw)
    datoms.add(Datom(eid, attr, raw, true))
  }

  override fun retract(eid: EID, attr: Attribute<*>, raw: Any) {
    if (!attr.info.isMany && getOne(eid, attr) != raw) return
    val before = current
    current = Storage.retract(current, eid, attr.id, raw)
    if (current !== before) datoms.add(Datom(eid, attr, raw, false))
  }

  override fun delete(eid: EID) {
    val toDelete = LinkedHashSet<EID>()
    val queue = ArrayDeque(listOf(eid))
    while (queue.isNotEmpty()) {
      val e = queue.removeFirst()
      if (!entityExists(e) || !toDelete.add(e)) continue
      for ((attrId, v) in current.eav[e] ?: continue) {
        val info = AttributeRegistry.info(attrId)
        if (info.isRef && info.cascadeDelete) {
          if (v is PersistentSet<*>) v.forEach { queue.add(it as Int) } else queue.add(v as Int)
        }
      }
      for ((attrId, byValue) in current.ave) {
        val info = AttributeRegistry.info(attrId)
        if (info.isRef && (info.cascadeDeleteBy || info.isRequired)) byValue[e]?.let { queue.addAll(it) }
      }
    }
    val callbacks = toDelete.mapNotNull { (entity(it) as? RetractableEntity)?.onRetract() }
    for (e in toDelete) {
      for ((attrId, byValue) in current.ave) {
        if (!AttributeRegistry.info(attrId).isRef) continue
        byValue[e]?.forEach { referrer -> retract(referrer, Attribute<Any?>(attrId), e) }
      }
      val attrs = current.eav[e] ?: continue
      for ((attrId, v) in attrs) {
        if (attrId == AttributeRegistry.typeAttr.id) continue
        val attr = Attribute<Any?>(attrId)
        if (v is PersistentSet<*> && AttributeRegistry.info(attrId).isMany) v.forEach { retract(e, attr, it!!) } else retract(e, attr, v)
      }
      current.eav[e]?.get(AttributeRegistry.typeAttr.id)?.let { retract(e, AttributeRegistry.typeAttr, it) }
    }
    val scope = this.scope
    if (scope != null) callbacks.forEach { with(it) { scope.afterRetract() } }
  }

  /** Runs [f] with this transaction bound to the thread as the database and as the change scope. */
  fun <T> run(f: ChangeScope.() -> T): T {
    val scope = ChangeScopeImpl(DbContext(this))
    this.scope = scope
    return DbContext.withChangeScope(scope) { scope.f() }
  }

  /** Runs [f] in [scope], a change scope over this transaction made by the caller (a kernel's own scope, say). */
  fun <T, S : ChangeScope> runIn(scope: S, f: S.() -> T): T {
    this.scope = scope
    return DbContext.withChangeScope(scope) { scope.f() }
  }

  /** Runs [apply], which carries out [instruction], and notes the datoms it made. */
  internal fun recording(instruction: Instruction, apply: () -> Unit) {
    val from = datoms.size
    apply()
    instructions.add(MutatedInstruction(instruction, from until datoms.size))
  }

  /** The state this change led to, with what it did. */
  fun commit(): Change {
    val after = DB(current.eav, current.ave, maxOf(nextEid, current.nextEid), initial.version + 1)
    val novelty = Novelty(datoms.toList())
    // an instruction run inside another comes before it: the outer one, which starts no later and holds it, goes first
    novelty.instructions = instructions.sortedWith(compareBy<MutatedInstruction> { it.datoms.first }.thenByDescending { it.datoms.last })
    return Change(initial, after, novelty)
  }
}
