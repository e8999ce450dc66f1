package elnovia

import elnovia.impl.ElnoviaState

/**
 * A writable cell: setValue stores a value against a given ElnoviaState, poison stores a failure
 * instead.
 */
interface OutputCell<T> : StateCell<T> {
  fun setValue(elnoviaState: ElnoviaState, value: T)
  fun poison(x: Throwable)
}
