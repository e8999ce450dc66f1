package fleet.frontend.navigation

/**
 * Result of a [ViewClosingPolicy.closeFn]: [CLOSED] when the view was closed,
 * [KEPT_OPEN] when it stays open.
 */
enum class ViewClosingResult {
  /**
   * KEPT_OPEN means the close request was declined and the view stays open.
   */
  KEPT_OPEN,
  CLOSED
}
