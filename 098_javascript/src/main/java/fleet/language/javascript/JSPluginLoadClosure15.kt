/*
 * Supplier that always returns the JsPackageManagerKindCompleter object as the schema completer to
 * use.
 */
package fleet.language.javascript

import fleet.language.javascript.node.JsPackageManagerKindCompleter
import fleet.schema.frontend.SchemaCompleter

internal object JSPluginLoadClosure15: () -> SchemaCompleter {
    override fun invoke(): SchemaCompleter {
        return JsPackageManagerKindCompleter
    }
}
