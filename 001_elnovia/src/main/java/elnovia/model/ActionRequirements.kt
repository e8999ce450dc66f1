package elnovia.model

/** Whether every key of [requirements] has a value in this context. */
fun ActionContext.meetsRequirements(requirements: Collection<FocusDataKey<*, *>>): Boolean =
  requirements.all { this[it] != null }
