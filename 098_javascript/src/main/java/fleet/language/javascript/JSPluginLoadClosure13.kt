/*
 * Holds one AdhocProjectConfiguration and returns that same instance on every call, as a constant
 * supplier.
 */
package fleet.language.javascript

import fleet.plugins.smartMode.common.AdhocProjectConfiguration

internal class JSPluginLoadClosure13(private val adhocProjectConfiguration: AdhocProjectConfiguration): () -> AdhocProjectConfiguration {
    override fun invoke(): AdhocProjectConfiguration {
        return adhocProjectConfiguration
    }
}
