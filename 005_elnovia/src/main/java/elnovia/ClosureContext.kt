package elnovia

// The companion object itself is a ClosureContext
interface ClosureContext {
  /**
   * Lets callers pass ClosureContext itself as a ready-made default context.
   */
  companion object : ClosureContext
}
