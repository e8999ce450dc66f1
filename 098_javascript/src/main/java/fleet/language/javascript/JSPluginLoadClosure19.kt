/*
 * Supplier that always returns the BrowserKindCompleter object as the schema completer to use.
 */
package fleet.language.javascript

import fleet.language.javascript.node.BrowserKindCompleter
import fleet.schema.frontend.SchemaCompleter

internal object JSPluginLoadClosure19: () -> SchemaCompleter {
    override fun invoke(): SchemaCompleter {
        return BrowserKindCompleter
    }
}
