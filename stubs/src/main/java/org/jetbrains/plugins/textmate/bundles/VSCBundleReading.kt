// Stand-in for the TextMate plugin's reader of VS Code extensions: package.json contributions into grammars, preferences and snippets.
package org.jetbrains.plugins.textmate.bundles

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.preferences.TextMateAutoClosingPair
import org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair
import org.jetbrains.plugins.textmate.language.preferences.TextMateShellVariable
import org.jetbrains.plugins.textmate.language.preferences.TextMateSnippet
import org.jetbrains.plugins.textmate.plist.Plist
import org.jetbrains.plugins.textmate.plist.parseLenientJson
import org.jetbrains.plugins.textmate.plist.readJsonPlist
import org.jetbrains.plugins.textmate.plist.readXmlPlist
import java.io.InputStream

/** Reads the extension whose files [resourceLoader] opens by relative path; null without a readable package.json. */
fun readVSCBundle(resourceLoader: (String) -> InputStream?): TextMateBundleReader? {
  val manifest = resourceLoader("package.json")?.use { parseLenientJson(it.reader(Charsets.UTF_8).readText()) } as? JsonObject ?: return null
  return VSCBundleReader(manifest, resourceLoader)
}

private class VSCBundleReader(private val manifest: JsonObject, private val resourceLoader: (String) -> InputStream?) : TextMateBundleReader {
  override val bundleName: String = manifest.string("name") ?: "vscode-bundle"

  private val contributes = manifest["contributes"] as? JsonObject

  private val languages: Map<String, JsonObject> =
    contributes.array("languages").filterIsInstance<JsonObject>().mapNotNull { language -> language.string("id")?.let { it to language } }
      .groupBy({ it.first }, { it.second })
      .mapValues { (_, objects) -> JsonObject(objects.flatMap { it.entries }.associate { it.key to it.value }) }

  private val grammarEntries = contributes.array("grammars").filterIsInstance<JsonObject>()

  /** The scope name of each language that has a grammar. */
  private val languageScopes: Map<String, String> =
    grammarEntries.mapNotNull { grammar -> grammar.string("language")?.let { language -> grammar.string("scopeName")?.let { language to it } } }.toMap()

  override fun readGrammars(): Sequence<TextMateGrammar> = grammarEntries.asSequence().mapNotNull { grammar ->
    val path = grammar.string("path") ?: return@mapNotNull null
    val language = grammar.string("language")?.let { languages[it] }
    val matchers = ArrayList<TextMateFileNameMatcher>()
    language?.let {
      it.array("extensions").mapNotNullTo(matchers) { e -> e.text()?.removePrefix(".")?.let { ext -> TextMateFileNameMatcher.Extension(ext) } }
      it.array("filenames").mapNotNullTo(matchers) { e -> e.text()?.let { name -> TextMateFileNameMatcher.Name(name) } }
      it.array("filenamePatterns").mapNotNullTo(matchers) { e -> e.text()?.let { pattern -> TextMateFileNameMatcher.Pattern(pattern) } }
    }
    TextMateGrammar(
      fileNameMatchers = matchers,
      firstLinePattern = language?.string("firstLine"),
      plist = lazy { readGrammarFile(path) },
      overrideName = language?.array("aliases")?.firstOrNull()?.text(),
      overrideScopeName = null,
    )
  }

  private fun readGrammarFile(path: String): Plist {
    val relative = path.removePrefix("./")
    return resourceLoader(relative)?.use { if (relative.endsWith(".json")) readJsonPlist(it) else readXmlPlist(it) } ?: Plist.EMPTY
  }

  override fun readPreferences(): Sequence<TextMatePreferences> = languages.asSequence().mapNotNull { (id, language) ->
    val scopeName = languageScopes[id] ?: return@mapNotNull null
    val path = language.string("configuration")?.removePrefix("./") ?: return@mapNotNull null
    val configuration = resourceLoader(path)?.use { parseLenientJson(it.reader(Charsets.UTF_8).readText()) } as? JsonObject ?: return@mapNotNull null
    readLanguageConfiguration(scopeName, configuration)
  }

  override fun readSnippets(): Sequence<TextMateSnippet> = contributes.array("snippets").asSequence().filterIsInstance<JsonObject>().flatMap { entry ->
    val scopeName = entry.string("language")?.let { languageScopes[it] }
    val path = entry.string("path")?.removePrefix("./")
    if (scopeName == null || path == null) return@flatMap emptySequence()
    val snippets = resourceLoader(path)?.use { parseLenientJson(it.reader(Charsets.UTF_8).readText()) } as? JsonObject ?: return@flatMap emptySequence()
    snippets.entries.asSequence().flatMap { (name, value) ->
      val snippet = value as? JsonObject ?: return@flatMap emptySequence()
      val body = snippet.lines("body") ?: return@flatMap emptySequence()
      val description = snippet.lines("description") ?: name
      val prefixes = (snippet["prefix"] as? JsonArray)?.mapNotNull { it.text() } ?: listOfNotNull(snippet.string("prefix"))
      prefixes.asSequence().map { prefix -> TextMateSnippet(prefix, body, scopeName, name, description, "$bundleName.$name") }
    }
  }
}

private fun readLanguageConfiguration(scopeName: String, configuration: JsonObject): TextMatePreferences {
  val variables = ArrayList<TextMateShellVariable>()
  val comments = configuration["comments"] as? JsonObject
  val lineComment = comments?.get("lineComment")?.let { it.text() ?: (it as? JsonObject)?.string("comment") }
  val blockComment = (comments?.get("blockComment") as? JsonArray)?.mapNotNull { it.text() }?.takeIf { it.size == 2 }
  if (lineComment != null) variables.add(TextMateShellVariable(scopeName, "TM_COMMENT_START", "$lineComment "))
  if (blockComment != null) {
    val suffix = if (lineComment != null) "_2" else ""
    variables.add(TextMateShellVariable(scopeName, "TM_COMMENT_START$suffix", "${blockComment[0]} "))
    variables.add(TextMateShellVariable(scopeName, "TM_COMMENT_END$suffix", " ${blockComment[1]}"))
  }
  val indentation = configuration["indentationRules"] as? JsonObject
  return TextMatePreferences(
    scopeName = scopeName,
    variables = variables,
    highlightingPairs = configuration.array("brackets").mapNotNull { it.bracePair() }.toSet().ifEmpty { null },
    smartTypingPairs = configuration.array("autoClosingPairs").mapNotNull { it.autoClosingPair() }.toSet().ifEmpty { null },
    surroundingPairs = configuration.array("surroundingPairs").mapNotNull { it.bracePair() }.toSet().ifEmpty { null },
    autoCloseBefore = configuration.string("autoCloseBefore"),
    indentationRules = IndentationRules(
      indentation?.pattern("increaseIndentPattern"),
      indentation?.pattern("decreaseIndentPattern"),
      indentation?.pattern("indentNextLinePattern"),
      indentation?.pattern("unIndentedLinePattern"),
    ),
    onEnterRules = null,
  )
}

private fun JsonElement.text(): String? = (this as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

private fun JsonObject.string(key: String): String? = get(key)?.text()

private fun JsonObject?.array(key: String): List<JsonElement> = (this?.get(key) as? JsonArray).orEmpty()

/** A string, or the lines of an array of strings joined by newlines. */
private fun JsonObject.lines(key: String): String? = when (val value = get(key)) {
  is JsonArray -> value.mapNotNull { it.text() }.joinToString("\n")
  else -> value?.text()
}

/** A regex given as a string or as an object with a pattern. */
private fun JsonObject.pattern(key: String): String? = get(key)?.let { it.text() ?: (it as? JsonObject)?.string("pattern") }

private fun JsonElement.bracePair(): TextMateBracePair? = when (this) {
  is JsonArray -> if (size == 2) getOrNull(0)?.text()?.let { left -> getOrNull(1)?.text()?.let { TextMateBracePair(left, it) } } else null
  is JsonObject -> string("open")?.let { left -> string("close")?.let { TextMateBracePair(left, it) } }
  else -> null
}

private fun JsonElement.autoClosingPair(): TextMateAutoClosingPair? {
  val pair = bracePair() ?: return null
  val notIn = (this as? JsonObject)?.get("notIn")?.let { value ->
    (value as? JsonArray)?.mapNotNull { it.text() }?.toSet() ?: value.text()?.let { setOf(it) }
  }
  return TextMateAutoClosingPair(pair.left, pair.right, notIn)
}
