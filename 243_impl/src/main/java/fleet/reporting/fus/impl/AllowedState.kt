package fleet.reporting.fus.impl

/**
 * Describes the various ways **the FUS allowance** may be classified.
 */
enum class AllowedState {
  /**
   * Default before any decision is known; distinct from both outcomes.
   */
  Unknown,
  Allowed,
  Disallowed
}
