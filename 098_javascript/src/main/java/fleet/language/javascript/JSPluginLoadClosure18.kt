/*
 * Supplier that always returns NpmScriptsDefaultValueProvider as a schema default value provider
 * of unspecified value type.
 */
package fleet.language.javascript

import fleet.language.javascript.node.NpmScriptsDefaultValueProvider
import fleet.schema.frontend.SchemaDefaultValueProvider

internal object JSPluginLoadClosure18: () -> SchemaDefaultValueProvider<*> {
    override fun invoke(): SchemaDefaultValueProvider<*> {
        return NpmScriptsDefaultValueProvider
    }
}
