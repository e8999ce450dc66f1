/*
 * Reads snippet descriptors, grouped under string keys, from the js.toml resource in JSCommenter's
 * module. Every invocation reads and parses the resource again.
 */
package fleet.language.javascript

import fleet.frontend.code.snippets.SnippetDescriptor
import fleet.frontend.code.snippets.readSnippetsFromToml

internal object JSPluginLoadClosure6 : () -> Map<String, List<SnippetDescriptor>> {
  override fun invoke(): Map<String, List<SnippetDescriptor>> =
    readSnippetsFromToml(JSCommenter::class.java.module.getResourceAsStream("snippets/js/js.toml"))
}
