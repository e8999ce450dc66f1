/*
 * Registers KotlinTextContentExtractor as the text content extractor for the Kotlin language when
 * the plugin loads, under the singleton Key.
 */
package fleet.plugins.grazie.kotlin

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.kotlinId
import fleet.plugins.grazie.frontend.textContentExtractor

class GrazieKotlinPlugin : Plugin<Unit> {
    override val key: Plugin.Key<Unit> = Key

    override fun ContributionScope.load(pluginScope: PluginScope) {
        textContentExtractor(kotlinId) {
            KotlinTextContentExtractor
        }
    }

    object Key : Plugin.Key<Unit>
}
