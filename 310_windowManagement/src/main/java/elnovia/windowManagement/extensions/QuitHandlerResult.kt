package elnovia.windowManagement.extensions

/** What a quit handler decides when the application is asked to quit. */
enum class QuitHandlerResult {
  PERFORM_QUIT,
  CANCEL_QUIT,
}
