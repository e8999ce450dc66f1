package fleet.marine.frontend.completion

import andel.text.charSequence
import fleet.common.document.EditorEntity
import fleet.protocol.code.completion.CompletionItem
import fleet.util.UID
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Completes the command word of a line (its first word, ending at [offset]) with the names of the
 * executables found in the directories of PATH; other words and paths get nothing.
 */
internal suspend fun completeFromPATH(editor: EditorEntity, offset: Long): Flow<CompletionItem> {
  val text = editor.document.text.charSequence()
  val end = offset.toInt().coerceIn(0, text.length)
  var start = end
  while (start > 0 && !text[start - 1].isWhitespace()) start--
  var before = start
  while (before > 0 && text[before - 1] != '\n' && text[before - 1].isWhitespace()) before--
  if (before > 0 && text[before - 1] != '\n') return emptyFlow()
  val prefix = text.subSequence(start, end).toString()
  if ('/' in prefix || '\\' in prefix) return emptyFlow()
  return flow {
    val seen = HashSet<String>()
    for (dir in System.getenv("PATH").orEmpty().split(File.pathSeparatorChar)) {
      if (dir.isEmpty()) continue
      val files = File(dir).listFiles() ?: continue
      for (file in files.sortedBy { it.name }) {
        val name = file.name
        if (name.startsWith(prefix) && file.isFile && file.canExecute() && seen.add(name)) {
          emit(CompletionItem.Basic(UID.random(), setOf(name), null, null, null, null, null,
                                    caseSensitive = true, tags = emptySet(), prefixLength = prefix.length,
                                    priorityMajor = 0, priorityMinor = 0L))
        }
      }
    }
  }.flowOn(Dispatchers.IO)
}
