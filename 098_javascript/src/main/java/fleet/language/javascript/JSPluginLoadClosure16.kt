/*
 * Supplier that always returns the NpmScriptsCompleter object as the schema completer to use.
 */
package fleet.language.javascript

import fleet.language.javascript.node.NpmScriptsCompleter
import fleet.schema.frontend.SchemaCompleter

internal object JSPluginLoadClosure16: () -> SchemaCompleter {
    override fun invoke(): SchemaCompleter {
        return NpmScriptsCompleter
    }
}
