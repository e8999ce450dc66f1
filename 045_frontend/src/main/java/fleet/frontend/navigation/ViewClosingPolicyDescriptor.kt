package fleet.frontend.navigation

/**
 * Indicates a desired close behaviour.
 */
data class ViewClosingPolicyDescriptor(
  val provider: () -> ViewClosingPolicy,
)
