/*
 * Builds a String schema whose allowed exact values are the names of the render APIs that
 * RenderApis reports as available on the current platform.
 */
package fleet.frontend

import fleet.schema.common.ExactValueSchema
import elnovia.windowManagement.extensions.RenderApis

internal object FleetFrontendSettingsKeysPreferredRenderingApiClosure : () -> ExactValueSchema<String> {
  override fun invoke(): ExactValueSchema<String> {
      return ExactValueSchema(String::class) {
        RenderApis.availableForCurrentPlatform()
        .map { it.name }
        .toSet()
      }
  }
}
