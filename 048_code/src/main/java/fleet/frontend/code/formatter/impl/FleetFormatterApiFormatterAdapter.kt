/*
 * Formats captured text ranges of a document by sending them to a remote formatting service.
 * formatRanges first picks a service that accepts the file. Then, in that service provider's
 * entity context, it gathers the external reformat tools that apply to the file and sends them to
 * the service in a durable call, together with ranges rebased onto the current document. A tool
 * applies only when an active shared project root that supports its configurator contains the file
 * and the tool's glob setting matches the file path. When no service is found, the method logs a
 * warning and returns null.
 */
package fleet.frontend.code.formatter.impl

import andel.CapturedTextRange
import andel.rebase
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.startsWith
import fleet.api.workspace.document.VersionedOperation
import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.RangeFormatter
import fleet.common.code.formatter.externalReformatTools
import fleet.common.code.formatter.globSettingsKey
import fleet.common.code.formatter.isApplicable
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.asDocument
import fleet.common.document.location
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.globToRegex
import fleet.common.fs.isActive
import fleet.common.services.services
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Service
import fleet.common.topology.fullPresentableName
import fleet.frontend.code.formatter.api.reformatLogger
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.withEntities
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.protocol.code.formatter.FormatterApi
import fleet.rpc.client.durable

object FleetFormatterApiFormatterAdapter : RangeFormatter() {
  override suspend fun formatRanges(documentEntity: DocumentEntity, ranges: List<CapturedTextRange>): VersionedOperation? {
    val service = pickFirstFormatterService(documentEntity)
    reformatLogger.trace { "reformatWithFormatterApi# found this FormatterService $service" }
    when (service) {
      null -> reformatLogger.warn { "Could not find a service for the document ${documentEntity.locationFileAddress}" }
      else -> {
        // The operation returned by the remote reformatDocument call becomes the result of
        // formatRanges.
        return withEntities(service.provider) {
          val externalTools = getExternalFormattingTools(documentEntity)
          durable {
            val document = documentEntity.asDocument()
            // Each captured range is rebased onto the document read just above, so its offsets
            // refer to that text.
            val adjustedRanges = ranges.map {
              it.rebase(document)
            }
            service.api.reformatDocument(
              documentEntity.location() as FileDescriptor,
              adjustedRanges,
              externalTools
            )
          }
        }
      }
    }
    return null
  }

  private fun getExternalFormattingTools(document: DocumentEntity): List<ExternalFormattingTool> {
    // A document with no DocumentFileEntity has no file address to test, so it gets no external
    // tools.
    val documentFile = entity(DocumentFileEntity.documentAttr, document)
    if (documentFile != null) {
      // Only the toolchain kind and priority of each passing tool are sent to the service.
      return externalReformatTools().filter {
        it.isApplicable(document, documentFile) && fileIsApplicable(documentFile, it)
      }.map { ExternalFormattingTool(it.toolchainKind, it.priority) }
    }
    return emptyList()
  }

  private fun fileIsApplicable(
    documentFileEntity: DocumentFileEntity,
    applicableTool: ExternalReformatTool,
  ): Boolean {
    // The found root is used only as a presence check: the file must lie under an active root
    // whose configurators include the tool's configurator.
    val isActiveServeRootThatSupportTool =
      SharedProjectRootEntity.all()
        .filter {
          it.isActive && it.configurators.contains(applicableTool.configurator)
        }.firstOrNull { fileAddressStartWithRoot ->
          documentFileEntity.fileAddress.startsWith(fileAddressStartWithRoot.fileAddress)
        }
    if (isActiveServeRootThatSupportTool == null) return false
    val globSetting = applicableTool.globSettingsKey
    val glob =
      querySettingsKey(globSetting, documentFileEntity.fileAddress, documentFileEntity.document?.mediaType)
    return globMatchesFileAddress(glob, documentFileEntity.fileAddress)
  }

  private fun globMatchesFileAddress(glob: String, fileAddress: FileAddress): Boolean {
    // The path segments are joined with joinToString's default ", " separator, and the whole
    // string must match the glob, ignoring case. On a match, groupValues always holds group 0, so
    // the result is true exactly when matchEntire succeeds.
    return Regex(globToRegex(glob), RegexOption.IGNORE_CASE).matchEntire(fileAddress.path.joinToString())
      ?.groupValues?.isNotEmpty()
    ?: false
  }

  internal suspend fun pickFirstFormatterService(document: DocumentEntity): Service<FormatterApi>? {
    // Waits up to one second for the document's formatting services to appear.
    val found = waitForNotNullWithTimeoutOrNull(1000L) {
      services(FormatterApi.Companion, document)
    }?.toList()
    // found is null when the one-second wait times out, and an empty list is treated the same way.
    return if(found.isNullOrEmpty()) {
      null
    }
    else {
      // Having several services only causes a warning, and the services are then tried in order.
      if(1 < found.size) reformatLogger.warn {
        "Got multiple formatting services for document ${document.location}, these are ${found.map { it.provider.fullPresentableName }}"
      }
      // Returns null if no service reports canFormat; with several services,
      // the first that accepts the file wins.
      found.firstOrNull{ service ->
        service.api.canFormat(document.location() as FileDescriptor)
      }
    }
  }
}
