/*
 * Registers TOML support when the plugin loads, with each contribution keyed by TomlId. It
 * registers the parser, node aspects, the node highlighter, frontend markup, the commenter and the
 * ".toml" media type. The node aspects mark comment nodes, give tables a presentation and treat
 * string literals as values.
 */
package fleet.language.toml

import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.common.language.FileNameMatcher
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.commenter
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import org.toml.lang.parse.TomlParserDefinition
import org.toml.lang.psi.TomlElementTypes

class TomlPlugin : Plugin<Unit> {
  /**
   * The companion object is the key, so every instance shares one identity.
   */
  override val key: Plugin.Key<Unit> = TomlPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Clears shared IntelliJ language state before the TOML contributions are registered.
    ijLangCleaner()
    parser(TomlId, tomlParser)
    nodeAspects {
      // Every token type in the definition's comment set gets the same CommentNodeType aspect.
      listOf(*TomlParserDefinition.COMMENTS.types).forEach { commentNodeType ->
        register(NodeAspectKey(CommentNodeAspect, commentNodeType)) { CommentNodeType }
      }
      // Only TABLE nodes get a presentation; TomlTable takes their label from the header key.
      register(NodeAspectKey(PresentableNodeAspect.Id, TomlElementTypes.TABLE)) { TomlTable }
      // Only basic and literal strings are registered here, so other string literal kinds get no
      // value aspect.
      listOf(TomlElementTypes.BASIC_STRING, TomlElementTypes.LITERAL_STRING).forEach {
        register(NodeAspectKey(ValueNodeAspect, it)) { BaseStringValueNodeAspect }
      }
    }
    nodeHighlighter(TomlId, ::tomlNodeHighlighter)
    frontendMarkup(TomlId, ::intellijDefaultFrontendMarkupHighlighter)
    commenter(TomlId, TomlCommenter())
    // Files ending in "toml" map to the text/toml media type and TomlId, with the toml file icon
    // and the "toml" settings context.
    registerMediaType(arrayOf(FileNameMatcher.Extension("toml")),
                      MediaType("text", "toml"),
                      TomlId,
                      icon = IconKeys.FileTypes.toml,
                      settingsContextName = "toml")
  }

  companion object : Plugin.Key<Unit>
}
