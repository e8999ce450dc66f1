/*
 * Builds parameters for a one-line code completion task. It reads the file address and caret
 * offset from the completion data, loads a text encoder, and passes both to
 * prepareCompleteJetParams. That call also gets the global document provider, the schema's field
 * names and a lambda that turns file addresses into workspace-relative paths. Any missing input
 * yields null instead of parameters.
 */
package fleet.aiCompletion.frontend.jet

import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.completion.tasks.prepareCompleteJetParams
import ai.grazie.model.nlp.encoder.TextEncoder
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineAllCompleteTask
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetGlobalWorkspaceProvider
import fleet.ai.frontend.providers.document.FleetGlobalDocumentProvider
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.api.FileAddress
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

private suspend fun prepareOneLineCompleteJetParams(
  data: BoundedOpenMap<AiCompletionData, Any>,
  additionalPrefixes: Flow<CollectedContext<FileAddress>> = emptyFlow(),
): TaskParameters? {
  // If either value is absent, return before any encoder is loaded.
  val (path, offset) = extractPathAndOffset(data) ?: return null

  val encoder: TextEncoder = StarCoderTextEncoder.load(StarCoderLoader)
  val schema = CodeOneLineAllCompleteTask.Schema

  return prepareCompleteJetParams(
    FleetGlobalDocumentProvider,
    encoder,
    path,
    offset,
    additionalPrefixes,
    prefix = schema.prefix,
    suffix = schema.suffix,
    filepath = schema.filepath,
    context = schema.context,
  ) { relativePath(it) }
}

/**
 * Returns null unless both keys are set: data with an address but no offset gives null.
 */
fun extractPathAndOffset(data: BoundedOpenMap<AiCompletionData, Any>): Pair<FileAddress, Int>? {
  val path = data[AiCompletionData.FileAddress] ?: return null
  val offset = data[AiCompletionData.DocumentOffset] ?: return null
  return path to offset
}

/**
 * Returns null for a null address or when no workspace root is found; the relative segments are
 * joined with joinToString's default separator.
 */
private suspend fun relativePath(fileAddress: FileAddress?): String? {
  if (fileAddress == null) return null
  val root = FleetGlobalWorkspaceProvider.findWorkspaceRoot(fileAddress) ?: return null
  return FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root)
    .relative(root.path, fileAddress.path)
    .joinToString()
}
