/*
 * Loads the Rust code snippets from a bundled TOML resource and returns them as lists of snippet
 * descriptors keyed by string.
 */
package fleet.language.rust

import fleet.frontend.code.snippets.SnippetDescriptor
import fleet.frontend.code.snippets.readSnippetsFromToml

object RustPluginLoadClosure5 : () -> Map<String, List<SnippetDescriptor>> {
  override fun invoke(): Map<String, List<SnippetDescriptor>> {
    // The resource is looked up in the module that holds RustSemanticHighlightingMapper.
    return readSnippetsFromToml(RustSemanticHighlightingMapper::class.java.module.getResourceAsStream("snippets/rust/rust.toml"))
  }
}
