// Stand-in for the AI platform's Python completion tasks.
package ai.grazie.code.features.completion.tasks.python

import ai.grazie.code.features.completion.tasks.JetCompletionTask
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.model.nlp.encoder.TextEncoder
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetPythonCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLinePythonJetCompleteTask

class PythonAiOneLineCompletionTask<Path, Document>(
  documentAccessProvider: DocumentProvider<Path, Document>,
  workspaceAccessProvider: WorkspaceProvider<Path>,
  fileSystemProvider: FileSystemProvider.Select<Path>,
  encoder: TextEncoder,
) : JetCompletionTask<Path, Document>(documentAccessProvider, workspaceAccessProvider, fileSystemProvider, encoder, CodeOneLinePythonJetCompleteTask.name, supportedLanguages) {
  companion object {
    val supportedLanguages: LanguageSet = LanguageSet.Completion.Jet.Python
  }
}

class PythonAiMultiLineCompletionTask<Path, Document>(
  documentAccessProvider: DocumentProvider<Path, Document>,
  workspaceAccessProvider: WorkspaceProvider<Path>,
  fileSystemProvider: FileSystemProvider.Select<Path>,
  encoder: TextEncoder,
) : JetCompletionTask<Path, Document>(documentAccessProvider, workspaceAccessProvider, fileSystemProvider, encoder, CodeMultiLineJetPythonCompleteTask.name, supportedLanguages) {
  companion object {
    val supportedLanguages: LanguageSet = LanguageSet.Completion.Jet.Python
  }
}
