/*
 * Yields the message of the first violation from a failed schema check. A result that is not a
 * failure, or one with no violations, makes it throw.
 */
package fleet.frontend.settings.layout

import fleet.schema.common.SchemaCheckingFailure
import fleet.schema.common.SchemaCheckingResult

internal class ComponentsRenderTextInputFieldHandleChangeClosure1x2(private val schemaCheckingResult: SchemaCheckingResult<Any?>) : ((String?) -> String?) {
  override fun invoke(it: String?): String? =
    (schemaCheckingResult as SchemaCheckingFailure).violations.first().problem.message
}
