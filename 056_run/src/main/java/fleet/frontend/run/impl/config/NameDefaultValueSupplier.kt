/*
 * Supplies NameDefaultValueProvider as the schema default value provider through a function
 * object.
 */
package fleet.frontend.run.impl.config

import fleet.schema.frontend.SchemaDefaultValueProvider

internal object NameDefaultValueSupplier : () -> SchemaDefaultValueProvider<*> {
  override fun invoke(): SchemaDefaultValueProvider<*> = NameDefaultValueProvider
}
