package fleet.dock.connectors.fus

/** A custom check of a reported value: whether the value may be sent with the event. */
interface ValidationRule {
  fun validate(data: String, context: EventContext): ValidationResult

  /** Holds the extensions shared by all rules (`ValidationRule.isFromAllowedPlugin(…)`). */
  companion object
}
