/*
 * A popup click picks one nullable element with a debug flag, or a nullable list.
 */
package fleet.frontend.run.api.view

sealed interface ClickedPopupElements {
  data class Single(val element: RunGutterElement?, val withDebug: Boolean) : ClickedPopupElements
  data class All(val elements: List<RunGutterElement>?) : ClickedPopupElements
}
