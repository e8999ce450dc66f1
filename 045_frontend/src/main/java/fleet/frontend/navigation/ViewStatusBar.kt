/*
 * Status bar data for a view, holding only an optional renderer.
 */
package fleet.frontend.navigation

data class ViewStatusBar(
  val renderer: StatusBarRenderer?,
)
