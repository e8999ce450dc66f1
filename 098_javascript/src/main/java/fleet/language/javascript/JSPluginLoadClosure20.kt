/*
 * Supplier that always returns BrowserKindDefaultValueProvider as a schema default value provider
 * of unspecified value type.
 */
package fleet.language.javascript

import fleet.language.javascript.node.BrowserKindDefaultValueProvider
import fleet.schema.frontend.SchemaDefaultValueProvider

internal object JSPluginLoadClosure20: () -> SchemaDefaultValueProvider<*> {
    override fun invoke(): SchemaDefaultValueProvider<*> {
        return BrowserKindDefaultValueProvider
    }
}
