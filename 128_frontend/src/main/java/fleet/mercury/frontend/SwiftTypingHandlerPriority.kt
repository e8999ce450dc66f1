package fleet.mercury.frontend

/**
 * Order of the Swift typing handlers: handlers run sorted by priority, each later one wrapping the
 * earlier as its original handler, so a higher value runs first.
 */
enum class SwiftTypingHandlerPriority(val priority: Double) {
  SwitchCase(10.0),
  Regex(20.0),
  Template(30.0),
}
