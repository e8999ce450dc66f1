/*
 * Internal popup content is either a run chooser over a nullable element list, or an action group
 * menu with a debug flag.
 */
package fleet.frontend.run.api.view

internal sealed interface UiPopupElements {
  data class RunChooser(
    val elements: List<RunGutterElement>?,
  ) : UiPopupElements

  data class GroupMenu(
    val actions: List<RunGutterElement.Action>,
    val withDebug: Boolean,
  ) : UiPopupElements
}
