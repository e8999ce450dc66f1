package fleet.workspace

import fleet.api.ProtocolPath
import fleet.api.TextMatch
import fleet.api.TextReplaceAllOpts
import fleet.api.TextReplaceApi
import fleet.api.TextReplaceOpts
import fleet.api.TextReplaceProgress
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The replacement of text in the files of the file system served by this process, with the patterns of the search of
 * text ([InProcessFindApi]): at the matches the search found, or everywhere below a root. Each file written tells its
 * count of replacements; a file that cannot be read or written tells its error, but below a root a file that cannot be
 * read as text (a binary one) is passed over, as the search passes it over.
 */
internal class InProcessTextReplaceApi : TextReplaceApi {
  override suspend fun replace(pattern: String, replacement: String, marks: List<TextMatch>, opts: TextReplaceOpts): Flow<TextReplaceProgress> = flow {
    val regex = textPattern(pattern, opts.regex, false, opts.caseSensitive)
    for ((path, fileMarks) in marks.groupBy { it.path }) {
      val result = runCatching {
        // split at \n only, so that the line ends (\r\n or \n, and none after the last line) are written back as they were
        val lines = Files.readString(path.toNio()).split("\n").toMutableList()
        var count = 0L
        // from the last match of each line back, so that the offsets of the others stay
        for (mark in fileMarks.sortedWith(compareByDescending<TextMatch> { it.lineNumber }.thenByDescending { it.start })) {
          val line = lines.getOrNull(mark.lineNumber.toInt()) ?: continue
          // the match as the search found it in its line (lookarounds see the line), its groups filling the replacement
          val found = regex.toPattern().matcher(line).useAnchoringBounds(false).useTransparentBounds(true)
            .region(mark.start, line.length).takeIf { it.lookingAt() && it.end() == mark.end } ?: continue
          lines[mark.lineNumber.toInt()] = StringBuilder().also { found.appendReplacement(it, replacementOf(replacement, opts.regex)); found.appendTail(it) }.toString()
          count++
        }
        Files.writeString(path.toNio(), lines.joinToString("\n"))
        count
      }
      emit(result.fold({ TextReplaceProgress.Progressed(it) }, { TextReplaceProgress.Erred(path, it.toString()) }))
    }
  }.flowOn(Dispatchers.IO)

  override suspend fun replaceAll(root: ProtocolPath, pattern: String, replacement: String, opts: TextReplaceAllOpts): Flow<TextReplaceProgress> = flow {
    val regex = textPattern(pattern, opts.regex, opts.wholeWord, opts.caseSensitive)
    val dir = opts.pathToPrefix ?: root
    // a mask matches a file name in any case, as it matches the names of the open documents
    val masks = opts.masks.map { FileSystems.getDefault().getPathMatcher("glob:${it.lowercase()}") }
    val files = Files.walk(dir.toNio()).use { paths -> paths.filter { Files.isRegularFile(it) }.toList() }
      .filter { file -> masks.isEmpty() || masks.any { it.matches(Path.of(file.fileName.toString().lowercase())) } }
    for (file in files) {
      val path = ProtocolPath.fromNioPath(file)
      if (".git" in path.components.drop(dir.components.size) || opts.excluded.any { path.startsWith(it) }) continue
      val text = runCatching { Files.readString(file) }.getOrNull() ?: continue
      val result = runCatching {
        val count = regex.findAll(text).count().toLong()
        if (count > 0) Files.writeString(file, text.replace(regex, replacementOf(replacement, opts.regex)))
        count
      }
      if (result.getOrNull() != 0L) emit(result.fold({ TextReplaceProgress.Progressed(it) }, { TextReplaceProgress.Erred(path, it.toString()) }))
    }
  }.flowOn(Dispatchers.IO)
}

/**
 * The pattern of a search of text: [query] literal or a regular expression, as a whole word, in its case or any; ^ and $
 * stand at each line of a file's text, as in the search of the open documents (TextSearchQuery.pattern).
 */
internal fun textPattern(query: String, regex: Boolean, wholeWord: Boolean, caseSensitive: Boolean): Regex =
  Regex((if (regex) query else Regex.escape(query)).let { if (wholeWord) "\\b$it\\b" else it },
        setOfNotNull(RegexOption.MULTILINE, RegexOption.IGNORE_CASE.takeIf { !caseSensitive }))

/** A literal replacement stands for itself; that of a regular expression may name its groups. */
private fun replacementOf(replacement: String, regex: Boolean): String = if (regex) replacement else Regex.escapeReplacement(replacement)
