/*
 * Orders solution property settings by name in ascending String order, for use in sorting.
 */
package fleet.frontend.settings.layout

internal class SolutionPropertiesRenderSolutionPropertiesInvokeInlinedSortedByClosure1x2 : Comparator<SolutionPropertySettingEntity> {

  override fun compare(a: SolutionPropertySettingEntity, b: SolutionPropertySettingEntity): Int {
    return compareValues(a.name, b.name)
  }
}
