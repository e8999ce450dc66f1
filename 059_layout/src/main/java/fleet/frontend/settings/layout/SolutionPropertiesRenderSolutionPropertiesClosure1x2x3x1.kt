/*
 * Stores the chosen entry as the property's new value when invoked; the cast throws
 * ClassCastException if the entry is Missing.
 */
package fleet.frontend.settings.layout

import kotlinx.coroutines.CoroutineScope

internal class SolutionPropertiesRenderSolutionPropertiesClosure1x2x3x1(
  private val property: SolutionPropertySettingEntity,
  private val it: SolutionPropertyValue,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    property.setValue((it as SolutionPropertyValue.Value).value)
  }
}
