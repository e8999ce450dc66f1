/*
 * Supplies RunConfigTypePriorityProvider as the completion item priority provider through a
 * no-argument function object.
 */
package fleet.frontend.run.impl.config

import fleet.schema.frontend.SchemaCompletionItemPriorityProvider

internal object ConfigTypePriorityProvider : () -> SchemaCompletionItemPriorityProvider {
  override fun invoke() = RunConfigTypePriorityProvider
}
