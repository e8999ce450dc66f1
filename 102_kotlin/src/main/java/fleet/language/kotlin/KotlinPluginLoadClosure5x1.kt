package fleet.language.kotlin

import fleet.frontend.code.snippets.SnippetDescriptor
import fleet.frontend.code.snippets.readSnippetsFromToml

/**
 * Reads the Kotlin snippets from the module resource "snippets/kotlin/kotlin.toml" on each call.
 */
internal object KotlinPluginLoadClosure5x1 : () -> Map<String, List<SnippetDescriptor>> {
  override fun invoke(): Map<String, List<SnippetDescriptor>> =
    readSnippetsFromToml(KotlinCommenter::class.java.module.getResourceAsStream("snippets/kotlin/kotlin.toml"))
}
