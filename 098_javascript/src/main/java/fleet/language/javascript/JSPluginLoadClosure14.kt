/*
 * Supplier that always returns the NpmCommandCompleter object as the schema completer to use.
 */
package fleet.language.javascript

import fleet.language.javascript.node.NpmCommandCompleter
import fleet.schema.frontend.SchemaCompleter

internal object JSPluginLoadClosure14: () -> SchemaCompleter {
    override fun invoke(): SchemaCompleter {
        return NpmCommandCompleter
    }
}
