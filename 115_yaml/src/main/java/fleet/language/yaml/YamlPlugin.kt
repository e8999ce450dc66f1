/*
 * Wires YAML support into the editor at plugin load. It contributes parsing, highlighting,
 * commenting, typing and formatting behaviour, node aspects, the media type, paste processing and
 * ad hoc project configuration. Most registrations are keyed by yamlLanguageId, so they all attach
 * to the same language. YamlLineBreakerAndSpacer and YamlBoringIndenter are shared by the
 * indenter, the local formatter and the frontend formatter adapter, so indentation stays
 * consistent across all three.
 */
package fleet.language.yaml

import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.boringFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.editorPasteProcessor
import fleet.frontend.editor.typing.backspaceHandlers
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.localFormatter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.lang.backspaceHandler.DeindentingBackspaceHandler
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.org.jetbrains.yaml.YAMLTokenTypes
import fleet.plugins.smartMode.common.adhocProjectConfigurator

class YamlPlugin : Plugin<Unit> {
  /**
   * The companion object is the key, so every YamlPlugin instance reports the same key.
   */
  override val key: Plugin.Key<Unit> = YamlPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Takes the loader of an anonymous class declared in this file, which is the loader that
    // loaded this plugin's own classes.
    val classLoader = object {}::class.java.classLoader

    new(IJLangCleaner) {
      // The !! makes loading fail with an exception if no class loader is available.
      it[IJLangCleaner.loaderAttr] = classLoader!!
    }

    parser(yamlLanguageId, createYamlMarkerParser())

    nodeHighlighter(yamlLanguageId, ::yamlNodeHighlighter)
    frontendMarkup(yamlLanguageId, ::intellijDefaultFrontendMarkupHighlighter)
    semanticHighlightingMapper(yamlLanguageId, YamlSemanticMarkupMapper)
    commenter(yamlLanguageId, YamlCommenter())
    // These handlers are passed together in this order, and the two brace adapters cover both {}
    // and [] pairs.
    enterHandlers(
      yamlLanguageId,
      YamlAppendSequenceItemEnterHandler,
      YamlDeindentingEnterHandlers.DeindentInsideMappingAfterClosedKeyValuePair,
      YamlDeindentingEnterHandlers.DeindentIncompleteSequenceItem,
      YamlDeindentingEnterHandlers.DeleteIncompleteSequenceItem,
      YamlPrependSequenceItemEnterHandler,
      BraceHandlerAdapter(YAMLTokenTypes.LBRACE, YAMLTokenTypes.RBRACE),
      BraceHandlerAdapter(YAMLTokenTypes.LBRACKET, YAMLTokenTypes.RBRACKET)
    )
    // Unlike most other registrations here, the language id is given to the handler itself rather
    // than to the registration call.
    backspaceHandlers(DeindentingBackspaceHandler(yamlLanguageId))
    indenter(yamlLanguageId, YamlBoringIndenter)
    localFormatter(yamlLanguageId, LocalFormatter.BoringFormatter(YamlLineBreakerAndSpacer, YamlBoringIndenter))
    registerFleetFrontendFormatter(listOf(yamlLanguageId), false, boringFormatterAdapter(YamlLineBreakerAndSpacer, YamlBoringIndenter))
    langPeculiarities(yamlLanguageId, YamlLangPeculiarities)
    nodeAspects(YamlNodeAspectsRegistrar)
    // Matches files ending in .yaml or .yml, plus any file named exactly .clang-format.
    registerMediaType(arrayOf(FileNameMatcher.Extension("yaml"), FileNameMatcher.Extension("yml"), FileNameMatcher.Name(".clang-format")), YamlMediaType, yamlLanguageId, IconKeys.FileTypes.yml, displayName = "Yaml", settingsContextName = "yaml")
    editorPasteProcessor(yamlPasteProcessor(yamlLanguageId))
    adhocProjectConfigurator(YamlMediaType, YamlProjectConfigurationFactory)
  }

  companion object : Plugin.Key<Unit>
}
