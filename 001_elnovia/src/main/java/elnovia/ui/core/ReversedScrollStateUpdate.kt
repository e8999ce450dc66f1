package elnovia.ui.core

/** The update [f] of a reversed scroll state, applied to the original state. */
internal fun reversedScrollStateUpdate(
  reverseHorizontally: Boolean,
  reverseVertically: Boolean,
  f: (ScrollState) -> ScrollState,
): (ScrollState) -> ScrollState = ReversedScrollStateTransform(reverseHorizontally, reverseVertically, f)
