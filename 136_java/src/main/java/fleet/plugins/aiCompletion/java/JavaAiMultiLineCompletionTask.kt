/*
 * Builds request parameters for the multi-line Jet completion task when completing the Java
 * language set. prepareParams first resolves the file's workspace root, then delegates to
 * prepareCompleteJetParams with the task schema's field names and a mapper that renders context
 * paths relative to that root. The task id and schema come from
 * CodeMultiLineJetKotlinCompleteTask, tagged with the default tag.
 */
package fleet.plugins.aiCompletion.java

import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.prepareCompleteJetParams
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.model.nlp.encoder.TextEncoder
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.model.task.library.v2.Default
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetKotlinCompleteTask

import kotlinx.coroutines.flow.Flow

internal class JavaAiMultiLineCompletionTask<Path, Document>(
  private val documentProvider: DocumentProvider<Path, Document>,
  private val workspaceProvider: WorkspaceProvider<Path>,
  internal val fileSystemProviderSelect: FileSystemProvider.Select<Path>,

  private val encoder: TextEncoder,
) : AiCompletionTask<Path> {
  companion object {
    val supportedLanguages: LanguageSet = LanguageSet.Completion.Jet.Java
  }

  override val taskID: TaskID = CodeMultiLineJetKotlinCompleteTask.name
    .tag(Default.tag)

  /**
   * Exposes the companion's set, so the languages can be read with or without an instance.
   */
  override val supportedLanguages: LanguageSet = Companion.supportedLanguages

  override suspend fun prepareParams(
    path: Path,
    offset: Int,
    context: Flow<CollectedContext<Path>>,
  ): TaskParameters? {
    // Without a workspace root no relative paths can be formed, so no request is built.
    val path2workspace = workspaceProvider.findWorkspaceRoot(path)
                         ?: return null

    // The mapper yields null for a path that relative cannot resolve against the workspace root,
    // and otherwise that relative path as a string.
    return documentProvider.prepareCompleteJetParams(
      encoder = encoder,
      filePath = path,
      offset = offset,
      context = context,
      prefix = CodeMultiLineJetKotlinCompleteTask.Schema.prefix,
      suffix = CodeMultiLineJetKotlinCompleteTask.Schema.suffix,
      filePathName = CodeMultiLineJetKotlinCompleteTask.Schema.filepath,
      contextName = CodeMultiLineJetKotlinCompleteTask.Schema.context
    ) { path: Path ->
      fileSystemProviderSelect.relative(path2workspace, path)
        ?.let(fileSystemProviderSelect::toPathString)
    }
  }
}
