// Stand-in for the AI platform's code completion tasks: the request parameters built from the file around the caret.
package ai.grazie.code.features.completion.tasks

import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.files.model.charsByPath
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.model.nlp.encoder.TextEncoder
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineAllCompleteTask
import ai.grazie.utils.attributes.Attributes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList

interface AiCompletionTask<Path> {
  val taskID: TaskID
  val supportedLanguages: LanguageSet

  suspend fun prepareParams(path: Path, offset: Int, context: Flow<CollectedContext<Path>>): TaskParameters?
}

/** Most tokens of context sent along with the file's own text. */
private const val CONTEXT_TOKEN_LIMIT = 2048

/**
 * The text before and after [offset] as [prefix] and [suffix], the file's relative path as [filepath], and the
 * contexts, joined until [encoder] counts [CONTEXT_TOKEN_LIMIT] tokens, as [context]; null without the file's text.
 */
suspend fun <Path, Document> prepareCompleteJetParams(
  documentProvider: DocumentProvider<Path, Document>,
  encoder: TextEncoder,
  path: Path,
  offset: Int,
  additionalPrefixes: Flow<CollectedContext<Path>>,
  prefix: String,
  suffix: String,
  filepath: String,
  context: String,
  relativePath: suspend (Path) -> String?,
): TaskParameters? {
  val text = documentProvider.charsByPath(path) ?: return null
  val at = offset.coerceIn(0, text.length)
  val contexts = StringBuilder()
  var tokens = 0
  for (c in additionalPrefixes.toList()) {
    val n = encoder.count(c.content)
    if (tokens + n > CONTEXT_TOKEN_LIMIT) break
    tokens += n
    contexts.append(c.content).append('\n')
  }
  return TaskParameters(mapOf(
    prefix to Attributes.Value.Text(text.substring(0, at)),
    suffix to Attributes.Value.Text(text.substring(at)),
    filepath to Attributes.Value.Text(relativePath(path).orEmpty()),
    context to Attributes.Value.Text(contexts.toString()),
  ))
}

@JvmName("prepareCompleteJetParamsOf")
suspend fun <Path, Document> DocumentProvider<Path, Document>.prepareCompleteJetParams(
  encoder: TextEncoder,
  filePath: Path,
  offset: Int,
  context: Flow<CollectedContext<Path>>,
  prefix: String,
  suffix: String,
  filePathName: String,
  contextName: String,
  relativePath: suspend (Path) -> String?,
): TaskParameters? = prepareCompleteJetParams(this, encoder, filePath, offset, context, prefix, suffix, filePathName, contextName, relativePath)

/** A completion task whose parameters are the caret's surroundings under the names of [schema]. */
abstract class JetCompletionTask<Path, Document>(
  private val documentProvider: DocumentProvider<Path, Document>,
  private val workspaceProvider: WorkspaceProvider<Path>,
  private val select: FileSystemProvider.Select<Path>,
  private val encoder: TextEncoder,
  override val taskID: TaskID,
  override val supportedLanguages: LanguageSet,
) : AiCompletionTask<Path> {
  private val schema = CodeOneLineAllCompleteTask.Schema

  override suspend fun prepareParams(path: Path, offset: Int, context: Flow<CollectedContext<Path>>): TaskParameters? {
    val root = workspaceProvider.findWorkspaceRoot(path) ?: return null
    return prepareCompleteJetParams(documentProvider, encoder, path, offset, context, schema.prefix, schema.suffix, schema.filepath, schema.context) {
      select.toPathString(select.relative(root, it))
    }
  }
}

class JetAllAiOneLineCompletionTask<Path, Document>(
  documentProvider: DocumentProvider<Path, Document>,
  workspaceProvider: WorkspaceProvider<Path>,
  fileSystemProvider: FileSystemProvider.Select<Path>,
  encoder: TextEncoder,
  supportedLanguages: LanguageSet,
) : JetCompletionTask<Path, Document>(documentProvider, workspaceProvider, fileSystemProvider, encoder, CodeOneLineAllCompleteTask.name, supportedLanguages)
