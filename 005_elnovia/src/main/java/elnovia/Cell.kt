/*
 * Builds reactive cells and writable state cells for composable code in an ElnoviaContext, plus
 * plain helpers that adapt or combine existing cells. State cells are kept across recompositions
 * with remember and backed by SnapshotStateCell when the context has an ElnoviaState; otherwise a
 * StateCell.Constant is built from init on each call. Lenses and notNull wrap a StateCell so that
 * reads pass through a mapping and updates are routed back into the wrapped cell's update.
 * listener and observe run callbacks from inside a _lambda block, keeping per-run data through
 * loadId/storeId or storage.
 */
package elnovia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.Snapshot
import elnovia.impl.ElnoviaState
import elnovia.impl.SnapshotStateCell
import elnovia.impl.bindings
import elnovia.impl.lambdaCell

/**
 * Ignores the current value, so the update always stores x.
 */
infix fun <T> StateCell<T>.set(x: T) = update { x }

// Each access yields a fresh object
val WILDCARD: Any
    get() = Any()

@Deprecated(
    message = "Please use Compose Compatible API: rememberCell + CellConsumer as a generic variant or derivedStateOf if dealing with a highly-frequently changing state and comparably few corresponding changes in the UI",
    replaceWith = ReplaceWith(
        expression = "rememberCell { block() }",
        imports = ["fleet.compose.runtime.rememberCell"]
    )
)
@Composable
fun <T> ElnoviaContext.cell(block: (ElnoviaContext) -> T): Cell<T> {
    return lambdaCell(block = block)
}

@Composable
fun <T> ElnoviaContext.activeCell(block: (ElnoviaContext) -> T): Cell<T> =
    lambdaCell(block = block, active = true)

@Composable
fun <T> ElnoviaContext.state(init: () -> T): StateCell<T> {
    // Read on every composition, but only the value seen when the cell is first created is used,
    // because remember keeps that first cell.
    val callbackInterceptor = CallbackInterceptorCompositionLocal.current

    val elnoviaState = this.elnoviaState
    // Without a ElnoviaState the cell is a constant built from init on every composition, so updates
    // are not kept.
    return if (elnoviaState == null) {
        StateCell.Constant(init())
    } else {
        // No keys, so init runs once; later init lambdas are ignored.
        remember {
            SnapshotStateCell.initialized(init(), elnoviaState.updateQueue, callbackInterceptor)
        }
    }
}

@Composable
fun <T> ElnoviaContext.state(reader: ReadScope.() -> T, updater: ((T) -> T) -> Unit): StateCell<T> {
    // rememberUpdatedState lets the remembered object call the newest reader and updater without
    // being recreated.
    val currentReader by rememberUpdatedState(reader)
    val currentUpdater by rememberUpdatedState(updater)
    return scope(2) {
        remember {
            object : StateCell<T> {
                override fun ReadScope.read(): T {
                    return currentReader(this)
                }

                override fun update(f: (T) -> T) {
                    // Reading the updater without read observation keeps this update from being
                    // recorded as a read by an active snapshot observer.
                    val updater = Snapshot.withoutReadObservation {
                        currentUpdater
                    }
                    updater(f)
                }
            }
        }
    }
}

/** [state] for callers that name the reader `read` and the updater `write`; the vararg is unused. */
@Composable
fun <T> ElnoviaContext.state(read: ReadScope.() -> T, vararg noClash: Unit, write: ((T) -> T) -> Unit): StateCell<T> =
    state(reader = read, updater = write)

@Composable
fun <T> ElnoviaContext.state(vararg inputs: Any?, init: () -> T): StateCell<T> {
    val callbackInterceptor = CallbackInterceptorCompositionLocal.current

    val elnoviaState = this.elnoviaState
    return if (elnoviaState == null) {
        StateCell.Constant(init())
    } else {
        // The copy keeps the remembered key from sharing the vararg array; when the key is not
        // equal to the last one, init runs again and a fresh cell replaces the old one, dropping
        // its updates.
        val keys = inputs.copyOf()
        remember(ArrayValue(keys)) {
            SnapshotStateCell.initialized(init(), elnoviaState.updateQueue, callbackInterceptor)
        }
    }
}

/**
 * Not remembered, so every call makes a new cell; the interceptor comes from the state's bindings,
 * not from the composition.
 */
fun <T> stateCellNoRemember(elnoviaState: ElnoviaState?, init: () -> T): StateCell<T> =
    if (elnoviaState == null) {
        StateCell.Constant(init())
    } else {
        SnapshotStateCell.initialized(
            init(),
            elnoviaState.updateQueue,
            CallbackInterceptorCompositionLocal.get(elnoviaState.bindings)
        )
    }

@Composable
fun <T> ElnoviaContext.memo(block: ElnoviaContext.() -> T) =
    read(cell(block))


/**
 * Reads through ReadScope.empty instead of a caller's scope.
 */
fun <T> Cell<T>.readNonReactive(): T = ReadScope.empty.run {
    read(this@readNonReactive)
}

/**
 * Reads the outer cell to get the inner one, then reads that inner cell, so both reads happen in
 * the new cell's scope.
 */
fun <T> Cell<Cell<T>>.flatten(): Cell<T> = Cell {
    read(read(this@flatten))
}

/**
 * A null from the wrapped cell is replaced by default() on read and before f on update, and
 * default is called each time; e.g. with null stored and default 0, update { it + 1 } stores 1.
 */
fun <T> StateCell<T>.notNull(default: () -> T): StateCell<T> {
    val self = this
    return object : StateCell<T> {
        override fun ReadScope.read(): T =
            read(self) ?: default()

        override fun update(f: (T) -> T) {
            self.update { t -> f(t ?: default()) }
        }
    }
}

@Composable
fun <T, U> ElnoviaContext.lens(state: StateCell<T>, extract: ClosureContext.(T) -> U, imprint: (T, U) -> T): StateCell<U> {
    val stateHolder by rememberUpdatedState(state)
    val extractState by rememberUpdatedState(extract)
    val imprintState by rememberUpdatedState(imprint)
    return remember {
        object : StateCell<U> {
            override fun ReadScope.read(): U =
                extractState(this, read(stateHolder))

            override fun update(f: (U) -> U) {
                val state = Snapshot.withoutReadObservation {
                    stateHolder
                }
                state.update { t ->
                    val oldU = with(ClosureContext.empty) { extractState(t) }
                    val newU = f(oldU)
                    (imprintState(t, newU))
                }
            }
        }
    }
}

/**
 * [lens] with its two functions named [getter] (reads the part out of the whole) and [setter] (writes a part back into
 * the whole); the unused vararg keeps this form apart from the positional one.
 */
@Composable
fun <T, U> ElnoviaContext.lens(
    state: StateCell<T>,
    vararg noClash: Unit,
    getter: ClosureContext.(T) -> U,
    setter: (T, U) -> T,
): StateCell<U> = lens(state, getter, setter)

/**
 * Unlike lens, nothing is remembered, so each call builds a new wrapper.
 */
fun <T, U> StateCell<T>.lensNoRemember(extract: (T) -> U, imprint: (T, U) -> T) = let { model ->
    object : StateCell<U> {
        override fun ReadScope.read(): U =
            extract(read(model))

        override fun update(f: (U) -> U) {
            model.update { t ->
                val oldU = extract(t)
                val newU = f(oldU)
                imprint(t, newU)
            }
        }
    }
}

/**
 * [lensNoRemember] with its functions named [view] (reads the part out of the whole) and [update] (writes a part back
 * into the whole); the unused vararg keeps this form apart from the positional one.
 */
fun <T, U> StateCell<T>.lensNoRemember(vararg noClash: Unit, view: (T) -> U, update: (T, U) -> T): StateCell<U> =
    lensNoRemember(view, update)

@Composable
fun <T> ElnoviaContext.listener(cell: Cell<T>, onChange: (T) -> Unit) = _lambda {
    val value = read(cell)
    // The first run finds no id, stores a fresh one and skips onChange; each later run stores the
    // id again and calls onChange with the value read.
    val oldId = loadId(this)
    if (oldId != ID.NULL) {
        storeId(this, oldId)
        protectingScopes {
            onChange(value)
        }
    } else {
        storeId(this, ID.nextIdDoNotUse())
    }
}

@Composable
fun <T> ElnoviaContext.observe(cell: Cell<T>, onChange: (T, Boolean) -> Unit) = _lambda {
    // The check runs only when the context is not read-only; memo keeps the last value seen, and
    // onChange's flag is true when that value was null, e.g. null then 5 gives onChange(5, true),
    // 5 again gives no call, 7 gives onChange(7, false).
    if (!isReadOnly(this)) {
        val memo = storage(this)
        read(cell).let { current ->
            if (memo.value != current) {
                onChange(current, memo.value == null)
            }
            memo.value = current
        }
    }
}

/** Replaces the value of [cell] regardless of the current one. */
@JvmName("setCell")
fun <T> set(cell: StateCell<T>, x: T) = cell.update { x }

/** Reads [cell] outside of any tracking scope. */
fun <T> read(cell: Cell<T>): T = cell.readNonReactive()
