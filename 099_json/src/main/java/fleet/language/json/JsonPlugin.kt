/*
 * Registers the JSON language services when the plugin loads, keyed by jsonId: parsing,
 * highlighting, file-type mapping, commenting, schema-based completion and checking, formatting,
 * indentation, typing assists and node aspects. Both media types map to jsonId, so every
 * registration keyed by it serves both.
 */
package fleet.language.json

import fleet.frontend.lang.AspectsRegistrar
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.localCompletion
import fleet.frontend.code.formatter.api.boringFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.commenter
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.localFormatter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.language.json.formatter.JsonIndenter
import fleet.language.json.formatter.JsonLangPecualiarities
import fleet.language.json.formatter.JsonLineBreakerAndSpacer
import fleet.language.json.parser.jsonParser
import fleet.schema.frontend.schemaLanguageBridge

class JsonPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as the plugin key returned by key.
   */
  companion object  : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = JsonPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    parser(jsonId, jsonParser)
    nodeHighlighter(jsonId, ::jsonNodeHighlighter)
    frontendMarkup(jsonId, ::intellijDefaultFrontendMarkupHighlighter)
    // Files ending in .json or .har, and files named exactly .prettierrc or .swift-format, open as
    // JSON.
    registerMediaType(arrayOf(FileNameMatcher.Extension("json"), FileNameMatcher.Extension("har"), FileNameMatcher.Name(".prettierrc"), FileNameMatcher.Name(".swift-format")),
                      JsonMediaType,
                      jsonId,
                      IconKeys.FileTypes.json,
                      "JSON",
                      "json")
    // JSON5 files get their own media type but the same jsonId, so they use the same JSON parser
    // and services.
    registerMediaType(arrayOf(FileNameMatcher.Extension("json5")),
                      Json5MediaType,
                      jsonId,
                      IconKeys.FileTypes.json,
                      "JSON5",
                      "json")
    commenter(jsonId, JsonCommenter())
    localCompletion("JSON-SchemaBasedCompletionProvider", SchemaBasedCompletionProvider)
    // Lets schema code validate and complete JSON trees through JsonCheckableBridge.
    schemaLanguageBridge(jsonId, JsonCheckableBridge)
    // The same line breaker and indenter pair backs both this local formatter and the frontend
    // formatter below; requiresSmartMode = false lets that one run without smart mode.
    localFormatter(mediaType = jsonId, LocalFormatter.BoringFormatter(JsonLineBreakerAndSpacer, JsonIndenter))
    registerFleetFrontendFormatter(supportedLanguages = listOf(jsonId), requiresSmartMode = false, formatter = boringFormatterAdapter(JsonLineBreakerAndSpacer, JsonIndenter))
    indenter(jsonId, JsonIndenter)
    langPeculiarities(jsonId, JsonLangPecualiarities)
    typingAssists(jsonId, jsonTypingAssists)
    nodeAspects(AspectsRegistrar::jsonNodeAspects)
    ijLangCleaner()
  }
}
