/*
 * Offers Docker image names as completions for a schema-driven editor. When completion is
 * requested, it lists local images through the exec service for the file, then returns a flow that
 * emits those first and, once collected, adds remote search matches for the typed prefix that are
 * not already local. Local items carry a higher rank value than search results.
 */
package fleet.docker.frontend.schema

import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.common.fs.execService
import fleet.docker.common.dockerRawImagesList
import fleet.docker.common.getDockerExecutor
import fleet.docker.frontend.images.search.DockerSearchService
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object DockerImageCompleter : SchemaCompleter {

  private val logger = KLoggers.logger(DockerImageCompleter::class)

  private suspend fun getLocalImageNames(packagePath: FileAddress?): List<String> {
    // A null file address yields no exec service, so completion falls back to search results only.
    val execService = packagePath?.let { execService(it) }
    if (execService == null) {
      logger.warn { "Can't find exec service for $packagePath" }
    }
    return execService
      ?.getDockerExecutor()
      ?.dockerRawImagesList()
      ?.map { it.map { rawImages -> rawImages.name } }
      ?.onFailure {
        logger.warn(RuntimeException(it.message), "Can't load local images for completion")
        return emptyList()
      } ?: emptyList()
  }

  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Flow<CompletionEvent> {
    // Local images are fetched as soon as this is called, while the search runs only when the flow
    // is collected.
    val localImages = getLocalImageNames(fileAddress)
    return flow {
      localImages.forEach {
        emit(it.toCompletionItem(selection, isLocal = true))
      }
      DockerSearchService().searchForCompletions(selection.prefix).forEach { searchResult ->
        if (!localImages.contains(searchResult.image)) {
          emit(searchResult.image.toCompletionItem(selection, isLocal = false))
        }
      }
    }
  }

  private fun String.toCompletionItem(selection: Selection, isLocal: Boolean): CompletionItem {
    // Unquoted input gets quotes added, so nginx is inserted as "nginx".
    val value = if (selection.enquoted) this else "\"$this\""
    // local images are ranked above search results
    return CompletionItem.Basic(UID.random(),
                                setOf(value),
                                null,
                                value,
                                null,
                                "image",
                                StandardProtocolIcons.type,
                                false,
                                emptySet(),
                                selection.prefix.length,
                                0,
                                if (isLocal) 30L else 0L,
                                emptyList())
  }
}
