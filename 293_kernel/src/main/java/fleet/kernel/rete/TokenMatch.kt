package fleet.kernel.rete

/** The value of this token as a match, for running code with it through [withMatch]. */
val <T> Token<T>.match: Match<T>
  get() = Match.of(value)
