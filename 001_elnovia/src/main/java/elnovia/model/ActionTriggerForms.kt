package elnovia.model

/** The triggers this action answers to, its own id and its shortcuts: [allTriggers] called on the action. */
fun Action.allTriggers(): Set<Trigger> = allTriggers(this)
