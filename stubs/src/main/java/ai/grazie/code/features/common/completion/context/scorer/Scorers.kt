// Stand-in for the AI platform's context scorers.
package ai.grazie.code.features.common.completion.context.scorer

import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.ContextKey
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath

/** Intersection over union of the trimmed, non-blank lines of the current file and of a context. */
val FileLinesIOUKey: ContextKey<Double> = ContextKey("fileLinesIOU")

interface ContextScorer<Path> {
  suspend fun score(origin: Path, contexts: List<CollectedContext<Path>>)
}

class FileLinesIOUContextScorer<Path, Document>(private val documentProvider: DocumentProvider<Path, Document>) : ContextScorer<Path> {
  override suspend fun score(origin: Path, contexts: List<CollectedContext<Path>>) {
    val own = lines(documentProvider.charsByPath(origin) ?: return)
    for (c in contexts) c.put(FileLinesIOUKey, iou(own, lines(c.content)))
  }

  companion object {
    fun lines(text: CharSequence): Set<String> = text.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.toSet()

    fun iou(a: Set<String>, b: Set<String>): Double {
      val union = (a union b).size
      return if (union == 0) 0.0 else (a intersect b).size.toDouble() / union
    }
  }
}
