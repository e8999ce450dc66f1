package fleet.protocol.run

/**
 * Post-order walk: every dependency's own dependencies come before it, and the receiver comes
 * last. For A depending on B, which depends on C, the order is C, B, A. A task shared by two
 * dependents is yielded once per path, and a cycle would recurse without end.
 */
public fun RunTask.traverseDependencies(): Sequence<RunTask> {
  return sequence {
    dependencies.forEach { dependency ->
      yieldAll(dependency.traverseDependencies())
    }
    yield(this@traverseDependencies)
  }
}
