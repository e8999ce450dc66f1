package fleet.frontend.navigation

/**
 * Provider of a default location
 */
data class DefaultLocationProvider<T>(
  val provider: DefaultLocationBuilder<T>.() -> DefaultLocation<T>,
)
