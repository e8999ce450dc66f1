/*
 * Orders concrete property values by their string in ascending order; Missing is not covered by
 * this comparator.
 */
package fleet.frontend.settings.layout

internal class SolutionPropertiesRenderSolutionPropertiesInvokeInlinedSortedByClosure1x3 : Comparator<SolutionPropertyValue.Value> {

  override fun compare(a: SolutionPropertyValue.Value, b: SolutionPropertyValue.Value): Int {
    return compareValues(a.value, b.value)
  }

}
