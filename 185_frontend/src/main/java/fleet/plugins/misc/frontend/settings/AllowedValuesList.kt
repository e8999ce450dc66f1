/*
 * Supplies, as a no-argument function, the names of the known render API variants.
 */
package fleet.plugins.misc.frontend.settings

import elnovia.windowManagement.extensions.RenderApis

internal object AllowedValuesList : ()->List<String> {
  override fun invoke(): List<String> = RenderApis.knownVariants.map { it.name }
}
