package elnovia.impl

import androidx.compose.runtime.DerivedState
import androidx.compose.runtime.SnapshotMutableStateImpl
import androidx.compose.runtime.State
import androidx.compose.runtime.collection.IdentityArraySet
import androidx.compose.runtime.collection.IdentityScopeMap
import androidx.compose.runtime.collection.fastForEach
import androidx.compose.runtime.composeRuntimeError
import androidx.compose.runtime.createSynchronizedObject
import androidx.compose.runtime.observeDerivedStateRecalculations
import androidx.compose.runtime.snapshots.MutableSnapshot
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.ReferenceHolder
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.runtime.synchronized
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.annotations.TestOnly

internal class ElnoviaStateSnapshotObserver(
    private val elnoviaState: ElnoviaState
) : AutoCloseable {

    /**
     * Current pending dependency invalidation changes.
     */
    private val pendingChanges: AtomicReference<Any?> = AtomicReference(null)

    /**
     * After the first drain, scheduling runs under the lock and the loop drains again, so change
     * sets added by other threads during scheduling are also handled before returning.
     */
    private val applyObserver: (Set<Any>, Snapshot) -> Unit = { changed, _ ->
        @Suppress("UNCHECKED_CAST")
        addChanges(changed as Set<ReferenceHolder<MutableSet<Lambda>?>>)
        if (drainChanges()) {
            do {
                synchronized(readObservationsLock) {
                    invalidated.forEach {
                        schedule(it.key, it.value)
                    }
                    invalidated.clear()
                }
            } while (drainChanges())
        }
    }

    /**
     * Records the state reads made by the current lambda.
     */
    private val readObserver: (Any) -> Unit =
        { state ->
            synchronized(readObservationsLock) {
                @Suppress("UNCHECKED_CAST")
                recordRead(state as ReferenceHolder<MutableSet<Lambda>?>)
            }
        }

    /**
     * Schedules the lambdas depending on the written state, right away when the state allows it
     * for the current epoch and through the update queue otherwise.
     */
    private val writeObserver: (Any) -> Unit = writeObserver@{ state ->

        @Suppress("UNCHECKED_CAST")
        val dependants =
            (state as ReferenceHolder<MutableSet<Lambda>?>).reference ?: return@writeObserver

        // A write is scheduled right away only when the state is marked safe for the current
        // epoch; otherwise the same scheduling is deferred through the update queue.
        val isSafelyScheduled =
            (state as? SnapshotMutableStateImpl<*>)?.safeToScheduleRightAwayEpoch == elnoviaState.epoch
        if (!isSafelyScheduled)
            elnoviaState.updateQueue.enqueue {
                dependants.forEach {
                    schedule(it, state)
                }
            }
        else dependants.forEach {
            schedule(it, state)
        }
    }

    private val readObservationsLock = createSynchronizedObject()

    private val invalidated: HashMap<Lambda, Any?> = HashMap()

    // SnapshotStateObserver

    /**
     * Count of the number of lambdas that we have entered for derived lambdas.
     */
    private val derivedStateEnterObserver: (State<*>) -> Unit = { derivedStateLambdaCount++ }
    /**
     * Enter and exit calls nest, so the count is above zero while any derived state calculation is
     * running, and recordRead skips those reads.
     */
    private val derivedStateExitObserver: (State<*>) -> Unit = { derivedStateLambdaCount-- }
    private var derivedStateLambdaCount = 0

    /**
     * A map of dependencies to the [DerivedState]s that depend on them.
     */
    private val dependencyToDerivedStates = IdentityScopeMap<DerivedState<*>>()

    /**
     * The state recorded of each [DerivedState] instance in [dependencyToDerivedStates].
     */
    private val recordedDerivedStateValues: HashMap<DerivedState<*>, Any?> = HashMap()

    /**
     * Registration happens during construction, so apply notifications can arrive as soon as the
     * observer exists; close() removes this registration.
     */
    private val applyUnsubscribe: ObserverHandle = Snapshot.registerApplyObserver(applyObserver)

    private fun drainChanges(): Boolean {
        var anyInvalidations = false

        while (true) {
            val changes = removeChanges() ?: break
            synchronized(readObservationsLock) {
                // The || order keeps recordInvalidation running for every drained set, even after
                // an earlier set already returned true.
                anyInvalidations = recordInvalidation(changes) || anyInvalidations
            }
        }

        return anyInvalidations
    }

    private fun addChanges(set: Set<ReferenceHolder<MutableSet<Lambda>?>>) {
        val raw = set
        while (true) {
            // pendingChanges holds null, one change set, or a List of sets in arrival order; the
            // compare-and-set retries when another thread swapped the value meanwhile.
            val old = pendingChanges.get()
            val new = when (old) {
                // The first pending set is stored bare; a second one turns the value into a
                // two-element list.
                null -> raw
                is Set<*> -> listOf(old, raw)
                is List<*> -> old + listOf(raw)
                else -> report()
            }
            if (pendingChanges.compareAndSet(old, new))
                break
        }
    }

    private fun removeChanges(): Set<ReferenceHolder<MutableSet<Lambda>?>>? {
        while (true) {
            val old = pendingChanges.get()
            var result: Set<ReferenceHolder<MutableSet<Lambda>?>>? = null
            val new: Any? = when (old) {
                // Returning here leaves pendingChanges untouched, because there is nothing to
                // take.
                null -> return null // Nothing to do -- the pending changes are already null
                is Set<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    result = old as Set<ReferenceHolder<MutableSet<Lambda>?>>
                    null
                }
                is List<*> -> {
                    @Suppress("UNCHECKED_CAST") val oldList =
                        old as List<Set<ReferenceHolder<MutableSet<Lambda>?>>>
                    // Sets are taken oldest first. A two-element list collapses back to its bare
                    // second set, so a List value always holds at least two sets.
                    result = oldList[0]
                    when {
                        oldList.size == 2 -> oldList[1]
                        oldList.size > 2 -> oldList.subList(1, old.size)
                        else -> null
                    }
                }
                else -> report()
            }
            // If another thread changed the value since it was read, result is discarded and the
            // removal is retried on the fresh value.
            if (pendingChanges.compareAndSet(old, new))
                return result
        }
    }

    private fun report(): Nothing {
        composeRuntimeError("Unexpected notification")
    }

    /**
     * Used to observe state changes that may invalidate [Lambda] instances.
     */
    fun withObservedMutableSnapshot(block: () -> Unit) {
        // The snapshot gets both observers, so reads record dependencies and writes schedule
        // dependants while the block runs.
        val snapshot: MutableSnapshot =
            Snapshot.takeMutableSnapshot(readObserver, writeObserver)
        try {
            snapshot.enter {
                observeDerivedStateRecalculations(
                    derivedStateEnterObserver,
                    derivedStateExitObserver,
                    block
                )
            }
            // Applying publishes the writes to other snapshots; check() throws if the apply
            // failed, and the finally block still disposes the snapshot.
            snapshot.apply().check()
        } finally {
            snapshot.dispose()
        }
    }

    /**
     * Remove all of the state observations made by [lambda].
     */
    fun clearStateReadsForLambda(
        lambda: Lambda
    ) {
        synchronized(readObservationsLock) {
            lambda.reference?.keys?.forEach {
                @Suppress("UNCHECKED_CAST")
                removeObservation(lambda, it as ReferenceHolder<MutableSet<Lambda>?>)
            }
            lambda.reference?.clear()
        }
    }

    override fun close() {
        // Stop observing apply notifications
        applyUnsubscribe.dispose()
    }

    @TestOnly
    fun notifyChanges(changes: Set<ReferenceHolder<MutableSet<Lambda>?>>, snapshot: Snapshot) {
        applyObserver(changes, snapshot)
    }

    // SnapshotStateObservers stuff

    /**
     * Clear all recorded derived state dependencies and values.
     */
    fun clear() {
        synchronized(readObservationsLock) {
            dependencyToDerivedStates.clear()
            recordedDerivedStateValues.clear()
        }
    }

    /**
     * Record a read of [value] by the current lambda.
     */
    private fun recordRead(value: ReferenceHolder<MutableSet<Lambda>?>) {
        // Ignore reads when we're in calculating the value of a DerivedValue. We capture them
        // separately below so that we can detect changes in a DerivedValue. This prevents adding
        // state that is only read if a condition is true such as:
        //
        //     val x = derivedStateOf { if (condition) y else computation() }
        //
        // In the cause `condition` is true only y is read and calculation in not needed so we
        // don't need to be notified of changes to computation but we will record that y is
        // conditionally read and if it or condition changes then we need to update the snapshot
        // the derived state trigger updates.
        if (derivedStateLambdaCount > 0) return
        // Reads are attributed to the lambda that the mutation currently marks as running.
        val lambda = getMutation(elnoviaState).currentLambda

        if (lambda.reference == null)
            lambda.reference = IdentityHashMap()
        val scopeMap = lambda.reference!!

        // The scope map stores the epoch of the latest read, so a null previous value means this
        // lambda is reading the state for the first time.
        val previousScopeCount = scopeMap.put(value, elnoviaState.epoch)
        // If this is a derived state then start recording its parameters
        if (value is DerivedState<*>) {
            // Record the derived state's dependencies and its current value, once per epoch.
            if (previousScopeCount == null || previousScopeCount != elnoviaState.epoch) {
                val dependencies = value.dependencies
                for (dependency in dependencies) {
                    // The dependency list ends at the first null entry.
                    dependency ?: break
                    dependencyToDerivedStates.add(dependency, value)
                }
                recordedDerivedStateValues[value] = value.currentValue
            }
        }
        // The lambda is added to the state's reader set only on its first read; later reads just
        // refresh the epoch.
        if (previousScopeCount == null) {
            // This was the first read for this scope
            val readScopeMap = value.reference
                ?: Collections.newSetFromMap(IdentityHashMap<Lambda, Boolean>()).also { value.reference = it }
            readScopeMap.add(lambda)
        }
    }

    /**
     * Remove the observations of the current lambda that were not made in the current epoch.
     */
    fun clearObsoleteStateReadsForCurrentLambda() {
        val lambda = getMutation(elnoviaState).currentLambda
        val invalid = elnoviaState.epoch
        synchronized(readObservationsLock) {
            lambda.reference?.run {
                // An entry whose epoch differs from the current one was not read again during this
                // run. It is dropped here, and the lambda is removed from that state's readers.
                entries.removeAll { entry ->
                    val obsolete = entry.value != invalid
                    if (obsolete) {
                        @Suppress("UNCHECKED_CAST")
                        removeObservation(lambda, entry.key as ReferenceHolder<MutableSet<Lambda>?>)
                    }
                    obsolete
                }
            }
        }
    }

    /**
     * Remove the observation of [value] made by [lambda], dropping the records of a [DerivedState]
     * once no lambda observes it.
     */
    internal fun removeObservation(lambda: Lambda, value: ReferenceHolder<MutableSet<Lambda>?>) {
        val readScopes = value.reference
        if (readScopes != null) {
            readScopes.remove(lambda)
        }

        if (value is DerivedState<*>) {
            // If the derivedState is no longer observed then remove its backward edges
            if (value.reference?.isEmpty() != false) {
                // We can remove the set directly as we will not add to it again in the future
                dependencyToDerivedStates.removeScope(value)
                recordedDerivedStateValues.remove(value)
            }
        }
    }

    private fun recordInvalidation(changes: Set<ReferenceHolder<MutableSet<Lambda>?>>): Boolean {
        var appendAnyReads = false
        fun appendReferences(applied: ReferenceHolder<MutableSet<Lambda>?>) {
            applied.reference?.forEach { lambda ->
                invalidated[lambda] = applied
                appendAnyReads = true
            }
        }
        fun appendDerivedStates(applied: ReferenceHolder<MutableSet<Lambda>?>) {
            if (dependencyToDerivedStates.contains(applied)) {
                dependencyToDerivedStates.forEachScopeOf(applied) { derivedState ->
                    @Suppress("UNCHECKED_CAST")
                    derivedState as DerivedState<Any?>
                    // Invalidate the readers of the derived state only if its value changed
                    val previousValue = recordedDerivedStateValues[derivedState]
                    // Without an explicit policy, structural equality decides whether the value
                    // changed.
                    val policy =
                        derivedState.policy ?: structuralEqualityPolicy()
                    // Readers of a derived state are invalidated only when its current value
                    // differs from the value recorded at read time.
                    if (!policy.equivalent(
                            derivedState.currentValue,
                            previousValue
                        )
                    ) {
                        (derivedState.reference as Set<*>?)?.forEach { lambda ->
                            invalidated[lambda as Lambda] = derivedState
                            appendAnyReads = true
                        }
                    }
                }
            }
        }

        // Both branches do the same work; IdentityArraySet is handled separately so that it can
        // use its own fastForEach.
        if (changes is IdentityArraySet<*>) {
            changes.fastForEach { applied ->
                @Suppress("UNCHECKED_CAST")
                applied as ReferenceHolder<MutableSet<Lambda>?>
                appendDerivedStates(applied)
                // Readers of a derived state are reached only through the value comparison above,
                // never just because the state itself appears in the change set.
                if (applied !is DerivedState<*>) {
                    appendReferences(applied)
                }
            }
        } else {
            changes.fastForEach { applied ->
                appendDerivedStates(applied)
                if (applied !is DerivedState<*>) {
                    appendReferences(applied)
                }
            }
        }
        return appendAnyReads
    }

}
