package com.jetbrains.rhizomedb

import kotlin.reflect.KClass

/** The database a piece of code reads (a [Q]) or changes (a [Mut]). */
class DbContext<out QQ>(val impl: QQ) {
  override fun toString(): String = "DbContext($impl)"

  /** Runs [f] on this database as a mutable one; fails with [OutOfMutableDbContext] outside of a change. */
  @Suppress("UNCHECKED_CAST")
  fun <T> ensureMutable(f: DbContext<Mut>.() -> T): T {
    if (impl !is Mut) throw OutOfMutableDbContext()
    return (this as DbContext<Mut>).f()
  }

  /** Runs [f] with [mut] bound to the thread as the database, in place of this one. */
  fun <T> alter(mut: Mut, f: DbContext<Mut>.() -> T): T {
    val context = DbContext(mut)
    return withThreadBound(context) { context.f() }
  }

  companion object {
    private val bound = ThreadLocal<DbContext<Q>?>()
    private val boundScope = ThreadLocal<ChangeScope?>()

    /** Context used when none is bound to the thread; the kernel may set it to its latest state. */
    @Volatile
    var fallback: (() -> DbContext<Q>?)? = null

    val threadBoundOrNull: DbContext<Q>?
      get() = bound.get() ?: fallback?.invoke()

    val threadBound: DbContext<Q>
      get() = threadBoundOrNull ?: error("No database is bound to this thread: read inside asOf(db) {} or a change")

    /** Whether reads on this thread have a database to read, bound or the fallback. */
    fun isBound(): Boolean = threadBoundOrNull != null

    /** The change scope of the change running on this thread, if any. */
    val changeScopeOrNull: ChangeScope? get() = boundScope.get()

    /** Binds [context] to this thread and returns what was bound before (for coroutine context elements). */
    fun setThreadBound(context: DbContext<Q>?): DbContext<Q>? {
      val old = bound.get()
      bound.set(context)
      return old
    }

    fun <T> withThreadBound(context: DbContext<Q>, f: () -> T): T {
      val old = bound.get()
      bound.set(context)
      try {
        return f()
      }
      finally {
        bound.set(old)
      }
    }

    fun <T> withChangeScope(scope: ChangeScope, f: () -> T): T {
      val old = boundScope.get()
      boundScope.set(scope)
      try {
        return withThreadBound(scope.context, f)
      }
      finally {
        boundScope.set(old)
      }
    }
  }
}

/** Runs [f] reading through [q]: a state of the database, or a view of one such as [ReadTrackingQueryAPI]. */
fun <T> asOf(q: Q, f: () -> T): T = DbContext.withThreadBound(DbContext(q), f)

/** What a change runs in: the mutable database of the change, and the ways to make, set and delete entities. */
interface ChangeScope {
  val context: DbContext<Mut>

  val mut: Mut get() = context.impl

  /** The state of the database when the change began, before any of its writes. */
  val dbBefore: DB get() = (mut as? Transaction)?.initial ?: mut.db

  /** Makes an entity of [type]; [builder] sets its attributes. */
  fun <E : Entity> new(type: EntityType<E>, builder: (EntityBuilder.Target<E>) -> Unit = {}): E = makeEntity(type, builder)

  fun <E : Entity> new(type: EntityType<E>, builder: EntityBuilder): E = makeEntity(type) { builder.build(it) }

  /** [new] under the name that some callers give it. */
  fun <E : Entity> new_(type: EntityType<E>, builder: (EntityBuilder.Target<E>) -> Unit = {}): E = makeEntity(type, builder)

  // The builder also gets the target as receiver: that keeps this apart from new(type, builder) on the JVM.
  fun <E : Entity> EntityType<E>.new(builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit = {}): E =
    makeEntity(this) { it.builder(it) }

  /** `Type.new_ { it[attr] = value }`: [new] under the name some callers give it. */
  fun <E : Entity> EntityType<E>.new_(builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit = {}): E =
    makeEntity(this) { it.builder(it) }

  /**
   * The entity of [type] whose [attr] holds [value], made when there is none; [builder] then sets its
   * other attributes, on the found entity as on a new one.
   */
  fun <E : Entity, T> upsert(type: EntityType<E>, attr: Attributes<E>.Required<T>, value: T, builder: (EntityBuilder.Target<E>) -> Unit = {}): E {
    val existing = entity(attr, value)
    if (existing != null) {
      builder(EntityBuilder.Target(existing.eid, context.impl))
      return existing
    }
    val fill: (EntityBuilder.Target<E>) -> Unit = { target ->
      target[attr] = value
      builder(target)
    }
    return new(type, fill)
  }

  /** Makes an entity of the legacy class [kClass]; [init] sets its properties. */
  fun <E : Entity> new(kClass: KClass<E>, init: E.() -> Unit = {}): E = makeLegacyEntity(kClass, init)

  /** Forms naming the database part ([partition], the receiver of the first) the entity goes to, when it is a number. */
  fun <E : Entity> Any?.new(kClass: KClass<E>, init: E.() -> Unit = {}): E = inPart(this) { makeLegacyEntity(kClass, init) }

  fun <E : Entity> new_(partition: Any?, kClass: KClass<E>, init: E.() -> Unit = {}): E = inPart(partition) { makeLegacyEntity(kClass, init) }

  /** `new(K::class, partition) { ... }`: the part named after the class, as callers that pass their target part write it. */
  fun <E : Entity> new(kClass: KClass<E>, partition: Int, init: E.() -> Unit = {}): E = withDefaultPart(partition) { makeLegacyEntity(kClass, init) }

  /** The database part this change makes its entities in: the change's own, or the one [withDefaultPart] names. */
  val defaultPart: Int get() = DefaultPart.value

  /** Removes [entity], what it cascade-deletes and what is deleted by it. [entity] is typed Any only to keep this apart on
   *  the JVM from [Entity.delete] below, the form most callers use. */
  fun delete(entity: Any) = context.impl.delete((entity as Entity).eid)

  fun Entity.delete() = context.impl.delete(eid)

  /** `add(entity, attr, value)`: adds [value] to the many-valued [attr] of [entity]. */
  fun <T> add(entity: Any, attr: Attributes<*>.Many<T>, value: T) = (entity as Entity).add(attr, value)

  /** Removes [value] from the many-valued attribute [attr] of [entity]. */
  fun <T> remove(entity: Any, attr: Attributes<*>.Many<T>, value: T) = (entity as Entity).remove(attr, value)

  /** Runs [body] making its entities in the database part [part]. */
  fun <T> withDefaultPart(part: Int, body: ChangeScope.() -> T): T = DefaultPart.withPart(part) { body() }

  /** Runs [body] making its entities in the database part of [entity]. */
  fun <T> withPartOf(entity: Entity, body: ChangeScope.() -> T): T = withDefaultPart(partition(entity.eid), body)

  /** Sets attributes of an existing entity. */
  fun <E : Entity> E.update(builder: (EntityBuilder.Target<E>) -> Unit): E = also { builder(EntityBuilder.Target(eid, context.impl)) }

  fun <E : Entity> E.update(builder: EntityBuilder): E = also { builder.build(EntityBuilder.Target<E>(eid, context.impl)) }

  /** `update(entity) { it[attr] = value }`: sets attributes of an existing [entity]; the target is also the receiver. */
  fun <E : Entity> update(entity: E, builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit): E =
    entity.also { val target = EntityBuilder.Target<E>(it.eid, context.impl); target.builder(target) }

  /** `update(entity, builder)`; the first bound Any only keeps this apart on the JVM from [E.update] below. */
  fun <E> update(entity: E, builder: EntityBuilder): E where E : Any, E : Entity =
    entity.also { builder.build(EntityBuilder.Target<Entity>(it.eid, context.impl)) }

  operator fun <T> Entity.set(attr: Attributes<*>.Required<T>, value: T) = context.impl.setValue(eid, attr.attr, value)

  operator fun <T> Entity.set(attr: Attributes<*>.Optional<T>, value: T?) = context.impl.setValue(eid, attr.attr, value)

  operator fun <T> Entity.set(attr: Attributes<*>.Many<T>, value: Set<T>) = context.impl.setValue(eid, attr.attr, value)

  // `changeScope.set(entity, attr, value)`: the form in which callers name the scope first. [entity] is typed Any only to
  // keep these apart on the JVM from the member extensions above, which compile to the same parameters.
  operator fun <T> set(entity: Any, attr: Attributes<*>.Required<T>, value: T) = (entity as Entity).set(attr, value)

  operator fun <T> set(entity: Any, attr: Attributes<*>.Optional<T>, value: T?) = (entity as Entity).set(attr, value)

  operator fun <T> set(entity: Any, attr: Attributes<*>.Many<T>, value: Set<T>) = (entity as Entity).set(attr, value)

  // `new(type) { this[attr] = value }`: in a builder whose receiver is the scope, sets [attr] of the entity being made.
  operator fun <T> set(attr: Attributes<*>.Required<T>, value: T) = targetBeingMade().set(attr, value)

  operator fun <T> set(attr: Attributes<*>.Optional<T>, value: T?) = targetBeingMade().set(attr, value)

  operator fun <T> set(attr: Attributes<*>.Many<T>, value: Set<T>) = targetBeingMade().set(attr, value)

  /** Expands [instruction] against the database of this change and applies it. */
  fun mutate(instruction: Instruction) = context.mutate(instruction)

  /** Makes [entityType] known to the database before entities of it are made. */
  fun register(entityType: EntityType<*>) = EntityTypeRegistry.register(entityType)

  /**
   * `entity.nodes.add(x)`: adds [element] to the many-valued attribute whose value this set was read from; the set
   * itself takes it too. Gives whether the set did not hold it yet.
   */
  fun <T> Set<T>.add(element: T): Boolean = addToManyValueSet(mut, this, element)
}

class ChangeScopeImpl(override val context: DbContext<Mut>) : ChangeScope

private fun <T> ChangeScope.inPart(partition: Any?, f: () -> T): T = if (partition is Int) withDefaultPart(partition) { f() } else f()

/** Runs [f] in the change running on this thread; fails outside of a change. */
fun <T> requireChangeScope(f: ChangeScope.() -> T): T {
  val scope = DbContext.changeScopeOrNull ?: throw OutOfMutableDbContext()
  return scope.f()
}

/** The thread-bound database as a [Mut]; fails outside of a change. */
fun ensureMutable(): Mut = DbContext.threadBound.impl as? Mut ?: throw OutOfMutableDbContext()

/** Receives every committed change of a [Database]. */
fun interface ChangeListener {
  fun onChange(change: Change)
}

/**
 * The latest state of a database and the changes made to it, one at a time.
 * Listeners are told of each change after it is committed, in commit order.
 */
class Database(initial: DB = DB.empty()) {
  @Volatile
  var current: DB = initial
    private set

  private val listeners = java.util.concurrent.CopyOnWriteArrayList<ChangeListener>()

  /** Adds [listener]; the returned function removes it. */
  fun addListener(listener: ChangeListener): () -> Unit {
    listeners.add(listener)
    return { listeners.remove(listener) }
  }

  /** Runs [f] as one change, makes its result the current state and tells the listeners. */
  fun <T> change(f: ChangeScope.() -> T): T {
    val (result, change) = synchronized(this) {
      val res = current.change(f)
      current = res.second.dbAfter
      res
    }
    if (!change.novelty.isEmpty()) listeners.forEach { it.onChange(change) }
    return result
  }

  /** Runs [f] reading the current state. */
  fun <T> read(f: () -> T): T = asOf(current, f)
}
