package fleet.frontend.layout

/** The focus counter of the window's root layout: (distance, stamp) of its latest focus. */
val WindowEntity.focusCounter: Pair<Int, Long>?
  get() = layoutOrNull()?.focusCounter
