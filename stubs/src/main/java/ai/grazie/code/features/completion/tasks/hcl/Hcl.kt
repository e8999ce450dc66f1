// Stand-in for the AI platform's HCL completion task.
package ai.grazie.code.features.completion.tasks.hcl

import ai.grazie.code.features.completion.tasks.JetCompletionTask
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.model.nlp.encoder.TextEncoder
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineHclCompleteTask

class HclAiOneLineCompletionTask<Path, Document>(
  documentProvider: DocumentProvider<Path, Document>,
  workspaceProvider: WorkspaceProvider<Path>,
  fileSystemProvider: FileSystemProvider.Select<Path>,
  encoder: TextEncoder,
) : JetCompletionTask<Path, Document>(documentProvider, workspaceProvider, fileSystemProvider, encoder, CodeOneLineHclCompleteTask.name, supportedLanguages) {
  companion object {
    val supportedLanguages: LanguageSet = LanguageSet.Completion.Jet.HCL
  }
}
