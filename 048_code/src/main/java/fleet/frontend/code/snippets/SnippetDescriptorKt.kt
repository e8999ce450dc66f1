/*
 * Stores snippet maps and external snippet providers as database entities through contribution
 * scopes, then reads them back by language or by availability. readSnippetsFromToml builds the
 * prefix-keyed map that snippets() stores, with each list sorted by snippet key.
 */
package fleet.frontend.code.snippets

import com.electronwill.nightconfig.core.Config
import com.electronwill.nightconfig.core.io.ParsingException
import com.electronwill.nightconfig.toml.TomlParser
import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.KLoggers
import java.io.InputStream

/**
 * The lambda runs once, at registration, and its map is stored on the new entity.
 */
fun ContributionScope.snippets(languageId: LanguageId, snippets: () -> Map<String, List<SnippetDescriptor>>) {
  new(SnippetsEntity) {
    it[SnippetsEntity.languageIdAttr] = languageId
    it[SnippetsEntity.snippetsAttr] = snippets()
  }
}

fun ContributionScope.externalSnippetsProvider(provider: ExternalSnippetsProvider) {
  new(ExternalSnippetsProviderEntity) {
    it[ExternalSnippetsProviderEntity.providerAttr] = provider
  }
}

/**
 * A null language gives null, as does a language with no registered entity.
 */
fun snippetsByLanguage(languageId: LanguageId?): Map<String, List<SnippetDescriptor>>? {
  return languageId?.let {
    entity(SnippetsEntity.languageIdAttr, it)?.snippets
  }
}

/**
 * Picks the first registered provider that reports itself available for this editor and text.
 */
fun availableExternalSnippetsProvider(editorEntity: EditorEntity, lineTextUpToCaret: String): ExternalSnippetsProvider? =
  ExternalSnippetsProviderEntity.all().map { it.provider }.firstOrNull {
    it.isAvailable(editorEntity, lineTextUpToCaret)
  }

private val logger by lazy { KLoggers.logger(SnippetDescriptor::class) }

// Accepts either a single string or a list of strings; anything else yields an empty list.
private fun asListOfStrings(value: Any?): List<String> =
  try {
    when (value) {
      is List<*> -> value as List<String>
      is String -> listOf(value)
      else -> {
        if (logger.isWarnEnabled) {
          logger.warn("Can't convert $value into a list of strings")
        }
        emptyList()
      }
    }
  }
  catch (t: Exception) {
    if (logger.isWarnEnabled) {
      logger.warn(t, "Can't convert $value into a list of strings")
    }
    emptyList()
  }

/**
 * Each top-level table becomes one snippet named by its key. A bad table is logged and skipped,
 * and a syntax error gives an empty map. For example, tables b and a with prefix "fn" give {"fn":
 * [a, b]}.
 */
fun readSnippetsFromToml(inputStream: InputStream): Map<String, List<SnippetDescriptor>> {
  val content = inputStream.bufferedReader(Charsets.UTF_8).readText()
  return try {
    val config = TomlParser().parse(content)
    config.entrySet().mapNotNull { e ->
      try {
        val map = e.getValue<Config>().valueMap()
        val prefix = asListOfStrings(map["prefix"]).firstOrNull() ?: ""
        // A list body is joined by newlines, so ["x","y"] becomes "x\ny".
        val body = asListOfStrings(map["body"]).joinToString("\n")
        SnippetDescriptor(prefix = prefix, body = body, key = e.key, description = map["description"] as String?)
      }
      catch (t: Exception) {
        if (logger.isWarnEnabled) {
          logger.warn(t, "Can't parse snippets")
        }
        null
      }
    }.groupBy { it.prefix }.mapValues { (_, values) -> values.sortedBy { it.key } }
  }
  catch (t: ParsingException) {
    if (logger.isWarnEnabled) {
      logger.warn(t, "Can't parse snippets")
    }
    emptyMap()
  }
}
