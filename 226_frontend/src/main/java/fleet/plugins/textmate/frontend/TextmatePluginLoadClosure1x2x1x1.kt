/*
 * Registers TextMate-derived languages in Fleet within one plugin contribution on the given change
 * scope. It first stores the model's syntax table, comment tokens and preferences registry on the
 * single TmHolderEntity, then adds comment node aspects. Next it walks every scope and bundle to
 * register a media type, file-name matchers and per-language editing features. File-name patterns
 * that can't become simple matchers, and first-line patterns, are gathered during that walk and
 * turned into detectors only after it ends. A finished-loading marker is written last.
 */
package fleet.plugins.textmate.frontend

import andel.text.compareTo
import andel.text.line
import andel.text.textLine
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.common.document.DocumentEntity
import fleet.common.language.FileNameMatcher
import fleet.common.language.getDefinitions
import fleet.frontend.PluginFinishedLoadingEntity
import fleet.frontend.document.languageDetector
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.PluginScope
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.bundles.TextMateFileNameMatcher
import org.jetbrains.plugins.textmate.language.preferences.Preferences
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

/**
 * Invoked with a ChangeScope; every entity write happens inside the single pluginScope.contribute
 * block.
 */
internal class TextmatePluginLoadClosure1x2x1x1(
  private val pluginScope: PluginScope,
  private val commentNodeTypes: Set<Any>,
  private val textMateModel: TextMateModel,
  private val topLevelPreferences: Map<CharSequence, List<Preferences>>,
  private val nameWithExtensionPattern: Regex,
  private val fullNamePattern: Regex,
) : Function1<ChangeScope, Unit> {
  override fun invoke(cs: ChangeScope) {
    pluginScope.contribute(cs) {
      // An existing holder is updated in place rather than replaced, so only one TmHolderEntity
      // ever exists.
      val tmHolder = TmHolderEntity.singleOrNull()
      if (tmHolder != null) {
        set(tmHolder, TmHolderEntity.syntaxTableAttr, textMateModel.syntaxTable)
        set(tmHolder, TmHolderEntity.commentTokensPerLanguageAttr, textMateModel.commentTokensPerLanguage)
        set(tmHolder, TmHolderEntity.preferencesRegistryAttr, textMateModel.preferencesRegistry)
      }
      else {
        TmHolderEntity.new {
          it[TmHolderEntity.syntaxTableAttr] = textMateModel.syntaxTable
          it[TmHolderEntity.commentTokensPerLanguageAttr] = textMateModel.commentTokensPerLanguage
          it[TmHolderEntity.preferencesRegistryAttr] = textMateModel.preferencesRegistry
        }
      }
      for (nodeType in commentNodeTypes) {
        // One comment aspect key is built per comment node type.
        val key = NodeAspectKey(CommentNodeAspect as NodeAspectId<NodeAspect>, nodeType)
        nodeAspects(TextmatePluginLoadClosure1x2x1x1x1x3x1(key))
      }
      // Both maps are keyed by media type, so a later bundle with the same media type overwrites
      // an earlier entry. mutableMapOf keeps insertion order, which the first-line detector below
      // relies on.
      val mediaTypesWithComplexPatterns = mutableMapOf<MediaType, Set<String>>()
      val mediaTypesWithFirstLine = mutableMapOf<MediaType, String>()
      for ((scopeName, bundleNames) in textMateModel.scopeToFileNameMatchers) {
        val syntax = textMateModel.syntaxTable.getSyntax(scopeName)
        for (bundleName in bundleNames) {
          val textMateMediaType = textMateModel.scopeToMediaType(scopeName, bundleName)
          // The name falls back in this order: bundle override, model media type, syntax NAME
          // attribute, and finally the scope name itself.
          val name = bundleName.overrideName
                     ?: textMateMediaType
                     ?: syntax.getStringAttribute(Constants.StringKey.NAME)
                     ?: scopeName
          val localLanguageName = name.toString()

          // Ignored scopes get no media type. Otherwise, a name such as "Python" with no model
          // media type becomes MediaType("text", "python").
          val mediaType = if (scopeName in TextMateModel.scopesToIgnore) null
          else if (textMateMediaType != null) MediaType("text", textMateMediaType)
          else MediaType("text", localLanguageName.lowercase())
          if (mediaType == null || syntax == SyntaxNodeDescriptor.EMPTY_NODE) {
            // The warning is logged only for scopes that aren't deliberately ignored, that is,
            // scopes whose syntax is EMPTY_NODE.
            if (scopeName !in TextMateModel.scopesToIgnore) {
              if (logger.isWarnEnabled) logger.warn("IJ has a TM bundle $scopeName, but Fleet doesn't have that bundle in scope to media type mappings.")
            }
            continue
          }
          // The media type suffix is added only when a scope has more than one bundle. This keeps
          // the language ids of sibling bundles distinct.
          val languageId = (scopeName.toString() + (if (bundleNames.size > 1) ":${mediaType.presentation()}" else "")).asLanguage()
          val detectedLanguage = DetectedLanguage(mediaType = mediaType, languageId = languageId)
          val complexPatterns = mutableSetOf<String>()
          val matchers = bundleName.fileNameMatchers.mapNotNull {
            when (it) {
              is TextMateFileNameMatcher.Extension -> FileNameMatcher.Extension(it.extension)
              is TextMateFileNameMatcher.Name -> FileNameMatcher.Name(it.fileName)
              is TextMateFileNameMatcher.Pattern -> {
                // Group 1 of nameWithExtensionPattern gives a bare name. Failing that, a whole
                // match of fullNamePattern gives an exact name. Anything else is kept as a complex
                // pattern and dropped from the simple matchers.
                val groupValues = nameWithExtensionPattern.matchEntire(it.pattern)?.groupValues?.let { it[1] }
                if (groupValues != null) FileNameMatcher.NameWithoutExtension(groupValues)
                else {
                  val fullName = fullNamePattern.matchEntire(it.pattern)?.value
                  if (fullName != null) FileNameMatcher.Name(fullName)
                  else {
                    complexPatterns += it.pattern
                    null
                  }
                }
              }
            }
          }
          if (complexPatterns.isNotEmpty()) {
            mediaTypesWithComplexPatterns[mediaType] = complexPatterns
          }
          bundleName.firstLinePattern?.let {
            mediaTypesWithFirstLine[mediaType] = it
          }
          // Strips "source." and then "text.", so "source.python" becomes "python".
          val settingsContextName = scopeName.toString()
            .removePrefix("source.")
            .removePrefix("text.")
          // Priority is the number of dots in the scope: "source.python" gives 1 and
          // "text.html.markdown" gives 2.
          registerMediaType(
            fileNameMatchers = *matchers.toTypedArray(),
            mediaType = detectedLanguage.mediaType,
            languageId = detectedLanguage.languageId,
            mediaTypePresentableName = TextMateModel.presentableLanguageName(localLanguageName),
            settingsContextName = settingsContextName,
            priority = scopeName.count { it == '.' },
          )
          val inheritedScope = TextMateScope(syntax.scopeName, null)
          createAndRegisterQuoteHandler(textMateModel, languageId)
          textMateModel.commentTokensPerLanguage[scopeName]?.let {
            // The commenter is registered only when tmCommenter returns non-null. return@let skips
            // registration otherwise.
            registerCommenter(tmCommenter(it) ?: return@let null, languageId)
          }

          // A scope without top-level preferences gets an empty list, so indentation and brace
          // rules still register.
          val localPreferences = topLevelPreferences[scopeName] ?: emptyList()
          registerIndentationRules(localPreferences, languageId)
          registerFleetFormatter(languageId)
          registerSnippets(languageId = languageId, textMateScope = inheritedScope, snippetsRegistry = textMateModel.snippetsRegistry)
          registerBraceMatcher(localPreferences, localLanguageName, languageId)
        }
      }

      // Each media type's complex patterns are joined with "|" and wrapped in one parenthesised
      // group. The result is two parallel lists: patterns and their media types, in the same
      // order.
      val (patterns, order) =
        mediaTypesWithComplexPatterns
          .entries
          .map { (mediaType, patterns) ->
            "(${patterns.joinToString("|", transform = TextmatePluginLoadClosure1x2x1x1x1x5x1)})" to mediaType
          }
          .unzip()
      withDefaultPart(2, TextmatePluginLoadClosure1x2x1x1x1x6(patterns, order))

      val firstLineRegex = Regex(mediaTypesWithFirstLine.values.joinToString("|", transform = TextmatePluginLoadFirstLineRegexClosure1x2x1x1x1x1))
      // The first non-empty group of the first-line match selects the media type
      languageDetector(10000) { doc: DocumentEntity ->
        val content = doc.text
        // An empty document yields null, so no language is detected.
        if (content.lineCount.line > 0) {
          val firstLine = content.view().textLine(0.line).asCharSequence()
          // Keys are listed in the same insertion order as the values joined into firstLineRegex.
          // For example, if the second group after group 0 is the first non-empty one, index 1
          // selects the second media type.
          val orderedPatternToMediaType = mediaTypesWithFirstLine.keys.toList()
          firstLineRegex
            .find(firstLine)?.groupValues
            ?.drop(1)?.indexOfFirst { it.isNotEmpty() }
            ?.let { orderedPatternToMediaType.getOrNull(it) }
            ?.let { mediaType ->
              getDefinitions(mediaType.syntaxMediaType).map(TextmatePluginLoadClosure1x2x1x1x1x7x2x1(mediaType)).firstOrNull()
            }
        }
        else null
      }
      // Written after every registration above, in the same contribution, to mark the "textmate"
      // plugin as loaded.
      new(PluginFinishedLoadingEntity) { it[PluginFinishedLoadingEntity.idAttr] = "textmate" }
    }
  }
}
