/*
 * Stateless singleton that maps each list item to its presentation string.
 */
package fleet.plugins.runDestination.frontend

internal object RunDestinationChooserRunDestinationChooserClosure2x3 : (RunDestinationListItem) -> String {
  override fun invoke(it: RunDestinationListItem): String {
    return it.presentation
  }
}
