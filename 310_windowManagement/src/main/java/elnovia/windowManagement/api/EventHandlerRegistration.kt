package elnovia.windowManagement.api

/** A handler put in place by a registry; [cancel] takes it out. */
fun interface EventHandlerRegistration {
  fun cancel()
}
