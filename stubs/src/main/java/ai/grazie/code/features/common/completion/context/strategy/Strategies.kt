// Stand-in for the AI platform's completion context strategies: which files to read and which pieces to keep.
package ai.grazie.code.features.common.completion.context.strategy

import ai.grazie.code.activity.model.EditorActivityProvider
import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.collector.ContextCollector
import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.extractor.FullFileExtractor
import ai.grazie.code.features.common.completion.context.extractor.RAGSettings
import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.features.common.completion.context.path.PathDistancePathCollector
import ai.grazie.code.features.common.completion.context.path.listDirectoryFiles
import ai.grazie.code.features.common.completion.context.picker.ContextPicker
import ai.grazie.code.features.common.completion.context.picker.MetricFilteringSortingPicker
import ai.grazie.code.features.common.completion.context.scorer.ContextScorer
import ai.grazie.code.features.common.completion.context.scorer.FileLinesIOUContextScorer
import ai.grazie.code.features.common.completion.context.scorer.FileLinesIOUKey
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.model.nlp.encoder.TextEncoder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Collects contexts, scores them, then keeps what the pickers choose (all of them without pickers).
 * The collector and the pickers go by the names of either interface version.
 */
class ContextCollectionStrategy<Path>(
  collector: ContextCollector<Path>? = null,
  val remotePickers: List<ContextPicker<Path>> = emptyList(),
  val localPickers: List<ContextPicker<Path>> = emptyList(),
  val workspaceProvider: WorkspaceProvider<Path>? = null,
  val documentProvider: DocumentProvider<Path, *>? = null,
  val config: Configuration = Configuration(),
  val scorers: List<ContextScorer<Path>> = emptyList(),
  val pickers: List<ContextPicker<Path>> = emptyList(),
  pathContextCollector: ContextCollector<Path>? = null,
  val filePickers: List<ContextPicker<Path>> = emptyList(),
  val contextPickers: List<ContextPicker<Path>> = emptyList(),
) {
  val collector: ContextCollector<Path> = requireNotNull(collector ?: pathContextCollector) { "No collector given" }

  /** The form that names its configuration [configuration]; [processors] (post-processing of the picked contexts) are not run. */
  constructor(
    collector: ContextCollector<Path>? = null,
    pathContextCollector: ContextCollector<Path>? = null,
    scorers: List<ContextScorer<Path>> = emptyList(),
    pickers: List<ContextPicker<Path>> = emptyList(),
    workspaceProvider: WorkspaceProvider<Path>? = null,
    documentProvider: DocumentProvider<Path, *>? = null,
    processors: List<Any?> = emptyList(),
    configuration: Configuration,
  ) : this(collector = collector, pathContextCollector = pathContextCollector, workspaceProvider = workspaceProvider, documentProvider = documentProvider,
           config = configuration, scorers = scorers, pickers = pickers)

  data class Configuration(val currentFileLengthLimit: Int = 64 * 1024)

  fun collect(origin: Path, offset: Int): Flow<CollectedContext<Path>> = flow {
    val all = collector.collect(origin, offset).toList()
    for (s in scorers) s.score(origin, all)
    val chosen = (pickers + filePickers + contextPickers + localPickers + remotePickers).ifEmpty { return@flow all.forEach { emit(it) } }
    val seen = HashSet<CollectedContext<Path>>()
    for (p in chosen) for (c in p.pick(all)) if (seen.add(c)) emit(c)
  }
}

/** A strategy under the older interface: a name, and a limit on how many contexts are scored and for how long. */
interface LegacyContextCollectionStrategy<Path> {
  val name: String
  fun collect(origin: Path, offset: Int): Flow<CollectedContext<Path>>
}

class LegacyContextCollectionStrategyDelegate<Path>(
  override val name: String,
  val description: String = "",
  strategy: ContextCollectionStrategy<Path>? = null,
  val preScoreLimit: Int = Int.MAX_VALUE,
  val softTimeout: Duration = 300.milliseconds,
  val shortName: String? = null,
  implementation: ContextCollectionStrategy<Path>? = null,
) : LegacyContextCollectionStrategy<Path> {
  private val delegate: ContextCollectionStrategy<Path> = requireNotNull(strategy ?: implementation) { "No strategy given" }

  override fun collect(origin: Path, offset: Int): Flow<CollectedContext<Path>> = delegate.collect(origin, offset).take(preScoreLimit)
}

data class FileStrategyConfiguration(val currentFileLengthLimit: Int = 64 * 1024)

private class NoContextCollector<Path> : ContextCollector<Path> {
  override fun collect(origin: Path, offset: Int): Flow<CollectedContext<Path>> = emptyFlow()
}

/** Only the current file: no other context. */
fun <Path> fileStrategy(): ContextCollectionStrategy<Path> = ContextCollectionStrategy(NoContextCollector())

/** Files of [languages] next to the origin. */
private class DirectoryPathCollector<Path>(
  private val languages: LanguageSet,
  private val languageProvider: LanguageProvider<Path>,
  private val select: FileSystemProvider.Select<Path>,
) : PathCollector<Path> {
  override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
    val dir = select.parent(origin) ?: return
    for (file in listDirectoryFiles(dir, select)) {
      if (file != origin && languageProvider.language(file) in languages) emit(ContextPath(file, "Directory"))
    }
  }
}

/** The files the user worked on last. */
private class RecentFilesPathCollector<Path>(
  private val languages: LanguageSet,
  private val languageProvider: LanguageProvider<Path>,
  private val activityProvider: EditorActivityProvider<Path>,
) : PathCollector<Path> {
  override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
    activityProvider.recentFiles(origin).collect { if (it != origin && languageProvider.language(it) in languages) emit(ContextPath(it, "RecentFiles")) }
  }
}

fun <Path, Document> directoryStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  fileSystemProviderRead: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, Document>,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
  PathContextCollector(DirectoryPathCollector(queriedLanguages, languageProvider, fileSystemProviderSelect), FullFileExtractor(documentProvider)),
  workspaceProvider = workspaceProvider, documentProvider = documentProvider,
)

fun <Path, Document> pathDistanceStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  fileSystemProviderRead: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, Document>,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
  PathContextCollector(
    PathDistancePathCollector(queriedLanguages, languageProvider, fileSystemProviderSelect, fileSystemProviderRead, workspaceProvider),
    FullFileExtractor(documentProvider),
  ),
  workspaceProvider = workspaceProvider, documentProvider = documentProvider,
)

/** Nearby files ranked by how many lines they share with the current file; the best one is kept. */
fun <Path, Document> intersectionOverUnionStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  fileSystemProviderRead: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, Document>,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
  PathContextCollector(
    PathDistancePathCollector(queriedLanguages, languageProvider, fileSystemProviderSelect, fileSystemProviderRead, workspaceProvider),
    FullFileExtractor(documentProvider),
  ),
  workspaceProvider = workspaceProvider, documentProvider = documentProvider,
  scorers = listOf(FileLinesIOUContextScorer(documentProvider)),
  pickers = listOf(MetricFilteringSortingPicker(FileLinesIOUKey, 0.0, 100, 1)),
)

/** Ranked like [intersectionOverUnionStrategy]. */
fun <Path, Document> tfidfStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  fileSystemProviderRead: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, Document>,
): ContextCollectionStrategy<Path> = intersectionOverUnionStrategy(
  queriedLanguages, languageProvider, fileSystemProviderSelect, fileSystemProviderRead, workspaceProvider, documentProvider,
)

fun <Path, Document> recentFilesSnippetsStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  activityProvider: EditorActivityProvider<Path>,
  documentProvider: DocumentProvider<Path, Document>,
  fileSystemProviderRead: FileSystemProvider.Read<Path>,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
  PathContextCollector(RecentFilesPathCollector(queriedLanguages, languageProvider, activityProvider), FullFileExtractor(documentProvider)),
  workspaceProvider = workspaceProvider, documentProvider = documentProvider,
)

/** Recent files ranked by shared lines, up to [RAGSettings.maxSnippets] of them. */
fun <Path, Document> fullLineRagStrategy(
  settings: RAGSettings,
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  fileSystemProviderRead: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  activityProvider: EditorActivityProvider<Path>,
  documentProvider: DocumentProvider<Path, Document>,
  textEncoder: TextEncoder,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
  PathContextCollector(RecentFilesPathCollector(queriedLanguages, languageProvider, activityProvider), FullFileExtractor(documentProvider)),
  workspaceProvider = workspaceProvider, documentProvider = documentProvider,
  scorers = listOf(FileLinesIOUContextScorer(documentProvider)),
  pickers = listOf(MetricFilteringSortingPicker(FileLinesIOUKey, 0.0, settings.maxFiles, settings.maxSnippets)),
)
