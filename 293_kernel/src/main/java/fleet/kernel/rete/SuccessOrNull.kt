package fleet.kernel.rete

/** The body's result, or null when the match went away first. */
val <T> WithMatchResult<T>.successOrNull: T?
  @JvmName("successOrNullValue")
  get() = getOrNull()
