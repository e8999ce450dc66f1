package elnovia.impl

/** The number of scopes entered and not yet exited, as a function. */
fun ElnoviaState.getBalance(): Int = depth
