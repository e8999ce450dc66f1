package elnovia.impl

import elnovia.Bindings

/**
 * The per-root state of a context tree: a queue of deferred updates, an epoch counter, and a
 * table of slots addressed by the stack of entered scopes.
 */
class ElnoviaState(initialBindings: Bindings = Bindings.empty) {
  internal var currentBindings: Bindings = initialBindings

  val updateQueue: UpdateQueue = UpdateQueue()

  @Volatile
  var epoch: Long = 0L
    private set

  /**
   * Set while callbacks that must leave the scope stack alone run (such as a forgotten value's
   * onForgotten); callers save the old flag and restore it afterwards.
   */
  var scopesProtected: Boolean = false

  private class Frame(val path: List<Any?>, val owner: Any? = null, val slots: HashMap<List<Any?>, ArrayList<Any?>>? = null) {
    var cursor: Int = 0
  }

  private val slots = HashMap<List<Any?>, ArrayList<Any?>>()
  private val frameStacks = ThreadLocal.withInitial { ArrayList<Frame>().apply { add(Frame(emptyList())) } }
  private val frames: ArrayList<Frame> get() = frameStacks.get()

  /** The slots of scopes entered by a view context, by that context (see [enterOwned]). */
  private val ownedSlots = java.util.WeakHashMap<Any, HashMap<List<Any?>, ArrayList<Any?>>>()

  /** Starts a new pass over the slots: the root cursor goes back to the first slot. */
  fun beginPass() {
    epoch++
    while (frames.size > 1) frames.removeAt(frames.size - 1)
    frames[0].cursor = 0
  }

  internal val depth: Int get() = frames.size - 1

  internal fun enter(key: Any?) {
    val parent = frames.last()
    frames.add(Frame(parent.path + listOf(parent.cursor, key)))
  }

  /**
   * Enters the scope [key] of the view context [owner]: on Compose a view body runs again alone, with the same context
   * object, so its slots are kept by that context and addressed from the first scope it entered, not by what ran
   * before it in the pass.
   */
  internal fun enterOwned(owner: Any, key: Any?) {
    val parent = frames.last()
    val path = if (parent.owner === owner) parent.path + listOf(parent.cursor, key) else listOf(key)
    frames.add(Frame(path, owner, synchronized(ownedSlots) { ownedSlots.getOrPut(owner) { HashMap() } }))
  }

  /** Leaves the innermost scope if [owner] entered it. */
  internal fun exitOwned(owner: Any) {
    if (frames.size > 1 && frames.last().owner === owner) exit()
  }

  internal fun exit() {
    check(frames.size > 1) { "exitScope without enterScope" }
    frames.removeAt(frames.size - 1)
    frames.last().cursor++
  }

  internal fun load(): Any? {
    val frame = frames.last()
    return (frame.slots ?: slots)[frame.path]?.getOrNull(frame.cursor)
  }

  internal fun store(value: Any?) {
    val frame = frames.last()
    val list = (frame.slots ?: slots).getOrPut(frame.path) { ArrayList() }
    while (list.size <= frame.cursor) list.add(null)
    list[frame.cursor] = value
    frame.cursor++
  }
}

val ElnoviaState.bindings: Bindings get() = currentBindings

/** The number of scopes entered and not yet exited. */
val ElnoviaState.balance: Int get() = depth

/** Exits scopes until [balance] equals the given one, as after a failure inside scopes. */
fun ElnoviaState.balance(previous: Int) {
  while (depth > previous && depth > 0) exit()
}

/** Enters a scope keyed by key: its slots are kept apart from those of other keys. */
fun ElnoviaState.enterScope(key: Any?) = enter(key)

fun ElnoviaState.exitScope() = exit()

/** The slot under the cursor of the current scope, null when never stored. */
fun ElnoviaState.loadAny(): Any? = load()

/** Writes the slot under the cursor and moves the cursor to the next one. */
fun ElnoviaState.storeAny(value: Any?) = store(value)

/**
 * Updates run in the order they are enqueued; an update enqueued while one runs waits for it. Each thread runs its own
 * updates, in its own snapshot: one that another thread ran went into that thread's snapshot (a composition's, whose
 * apply then failed when the state was written outside it too).
 */
class UpdateQueue {
  private class Pending(val updates: ArrayDeque<() -> Unit> = ArrayDeque(), var running: Boolean = false)

  private val pendings = ThreadLocal.withInitial { Pending() }

  fun enqueue(update: () -> Unit) {
    val pending = pendings.get()
    pending.updates.addLast(update)
    if (pending.running) return
    pending.running = true
    try {
      while (true) {
        val next = pending.updates.removeFirstOrNull() ?: break
        next()
      }
    } finally {
      pending.running = false
    }
  }
}
