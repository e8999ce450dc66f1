/*
 * Holds a list of items together with a query string and an optional GotoMatcher.
 */
package fleet.frontend.ui.gotoPanel

class GotoProviderWithListResult<T>(
  val items: List<T>,
  val query: String,
  val matcher: GotoMatcher?,
)
