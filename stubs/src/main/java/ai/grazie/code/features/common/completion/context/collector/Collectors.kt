// Stand-in for the AI platform's context collectors.
package ai.grazie.code.features.common.completion.context.collector

import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.extractor.FromPathContextExtractor
import ai.grazie.code.features.common.completion.context.path.PathCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface ContextCollector<Path> {
  fun collect(origin: Path, offset: Int): Flow<CollectedContext<Path>>
}

/** Contexts extracted from each candidate file, in candidate order; the extractor goes by either name. */
class PathContextCollector<Path>(
  private val pathCollector: PathCollector<Path>,
  extractor: FromPathContextExtractor<Path>? = null,
  contextExtractor: FromPathContextExtractor<Path>? = null,
) : ContextCollector<Path> {
  private val extractor: FromPathContextExtractor<Path> = requireNotNull(extractor ?: contextExtractor) { "No extractor given" }

  override fun collect(origin: Path, offset: Int): Flow<CollectedContext<Path>> = flow {
    pathCollector.paths(origin, offset).collect { path -> with(extractor) { this@flow.emitContextsFromPath(path) } }
  }
}

class AggregatedContextCollector<Path>(private val collectors: List<ContextCollector<Path>>) : ContextCollector<Path> {
  override fun collect(origin: Path, offset: Int): Flow<CollectedContext<Path>> = flow {
    for (c in collectors) c.collect(origin, offset).collect { emit(it) }
  }
}
