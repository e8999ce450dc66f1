// Stand-in for the TextMate plugin's readers of TextMate and Sublime bundle directories (plist grammars, preferences, snippets).
package org.jetbrains.plugins.textmate.bundles

import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.preferences.TextMateAutoClosingPair
import org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair
import org.jetbrains.plugins.textmate.language.preferences.TextMateShellVariable
import org.jetbrains.plugins.textmate.language.preferences.TextMateSnippet
import org.jetbrains.plugins.textmate.plist.Plist
import org.jetbrains.plugins.textmate.plist.readJsonPlist
import org.jetbrains.plugins.textmate.plist.readXmlPlist
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.inputStream
import kotlin.io.path.name

/** Reads a TextMate bundle directory (Syntaxes, Preferences, Snippets); null when it is no directory. */
fun readTextMateBundle(directory: Path): TextMateBundleReader? = readPlistBundle(directory)

/** Reads a Sublime package directory: its plist grammars, preferences and snippets; null when it is no directory. */
fun readSublimeBundle(directory: Path): TextMateBundleReader? = readPlistBundle(directory)

private fun readPlistBundle(directory: Path): TextMateBundleReader? {
  if (!Files.isDirectory(directory)) return null
  val files = Files.walk(directory).use { paths -> paths.filter { Files.isRegularFile(it) }.toList() }
  return PlistBundleReader(directory.name, files)
}

private class PlistBundleReader(override val bundleName: String, private val files: List<Path>) : TextMateBundleReader {
  private fun filesEnding(vararg suffixes: String) = files.asSequence().filter { file -> suffixes.any { file.name.endsWith(it) } }

  override fun readGrammars(): Sequence<TextMateGrammar> =
    filesEnding(".tmLanguage", ".plist", ".tmLanguage.json").filter { !it.name.equals("info.plist", ignoreCase = true) }.mapNotNull { file ->
      val plist = readPlistFile(file) ?: return@mapNotNull null
      if (plist.getString("scopeName") == null) return@mapNotNull null
      TextMateGrammar(
        fileNameMatchers = plist.getList("fileTypes").mapNotNull { (it as? String)?.let { type -> TextMateFileNameMatcher.Extension(type) } },
        firstLinePattern = plist.getString("firstLineMatch"),
        plist = lazyOf(plist),
        overrideName = null,
        overrideScopeName = null,
      )
    }

  override fun readPreferences(): Sequence<TextMatePreferences> = filesEnding(".tmPreferences").mapNotNull { file ->
    val plist = readPlistFile(file) ?: return@mapNotNull null
    val scope = plist.getString("scope") ?: return@mapNotNull null
    val settings = plist.getPlist("settings") ?: return@mapNotNull null
    TextMatePreferences(
      scopeName = scope,
      variables = settings.getList("shellVariables").filterIsInstance<Plist>().mapNotNull { variable ->
        variable.getString("name")?.let { name -> variable.getString("value")?.let { TextMateShellVariable(scope, name, it) } }
      },
      highlightingPairs = settings.pairs("highlightPairs")?.map { TextMateBracePair(it.first, it.second) }?.toSet(),
      smartTypingPairs = settings.pairs("smartTypingPairs")?.map { TextMateAutoClosingPair(it.first, it.second, null) }?.toSet(),
      surroundingPairs = null,
      autoCloseBefore = null,
      indentationRules = IndentationRules(
        settings.getString("increaseIndentPattern"),
        settings.getString("decreaseIndentPattern"),
        settings.getString("indentNextLinePattern"),
        settings.getString("unIndentedLinePattern"),
      ),
      onEnterRules = null,
    )
  }

  override fun readSnippets(): Sequence<TextMateSnippet> = filesEnding(".tmSnippet").mapNotNull { file ->
    val plist = readPlistFile(file) ?: return@mapNotNull null
    val key = plist.getString("tabTrigger") ?: return@mapNotNull null
    val content = plist.getString("content") ?: return@mapNotNull null
    val name = plist.getString("name") ?: key
    TextMateSnippet(key, content, plist.getString("scope") ?: "", name, name, plist.getString("uuid") ?: "$bundleName.$name")
  }

  private fun Plist.pairs(key: String): List<Pair<String, String>>? =
    (this[key] as? List<*>)?.mapNotNull { pair ->
      val items = (pair as? List<*>)?.filterIsInstance<String>() ?: return@mapNotNull null
      if (items.size == 2) items[0] to items[1] else null
    }
}

private fun readPlistFile(file: Path): Plist? = runCatching {
  file.inputStream().use { if (file.name.endsWith(".json")) readJsonPlist(it) else readXmlPlist(it) }
}.getOrNull()
