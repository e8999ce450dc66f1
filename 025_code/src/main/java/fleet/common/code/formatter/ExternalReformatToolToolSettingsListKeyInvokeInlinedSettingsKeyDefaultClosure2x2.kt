/*
 * Supplies a serializer for lists of external reformat tool locations.
 */
package fleet.common.code.formatter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

object ExternalReformatToolToolSettingsListKeyInvokeInlinedSettingsKeyDefaultClosure2x2 : () -> KSerializer<List<ExternalReformatToolLocation>> {
  override fun invoke(): KSerializer<List<ExternalReformatToolLocation>> {
    // Each call builds a list serializer around the element serializer.
    return ListSerializer(ExternalReformatToolLocation.serializer())
  }
}
