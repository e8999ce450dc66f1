/*
 * Supplier that always returns NpmCommandDefaultValueProvider as a schema default value provider
 * of unspecified value type.
 */
package fleet.language.javascript

import fleet.language.javascript.node.NpmCommandDefaultValueProvider
import fleet.schema.frontend.SchemaDefaultValueProvider

internal object JSPluginLoadClosure17: () -> SchemaDefaultValueProvider<*> {
    override fun invoke(): SchemaDefaultValueProvider<*> {
        return NpmCommandDefaultValueProvider
    }
}
