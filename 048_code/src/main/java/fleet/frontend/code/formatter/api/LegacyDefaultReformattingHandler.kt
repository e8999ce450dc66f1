/*
 * Reformats any document as the fallback handler: it applies to every document, lists the external
 * reformat tools that fit the document's file, and then reformats through one of three paths. The
 * tool list keeps only tools whose own check passes, whose configurator is on an active project
 * root containing the file, and whose glob setting matches the file path. The file is reformatted
 * locally when possible, otherwise on the backend while smart mode is running; otherwise it
 * reports that reformatting is unavailable.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.entity
import fleet.api.startsWith
import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.externalReformatTools
import fleet.common.code.formatter.globSettingsKey
import fleet.common.code.formatter.isApplicable
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.mediaType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.settings.querySettingsKey
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.frontend.code.formatter.impl.canBeFormattedLocally
import fleet.frontend.code.formatter.impl.reformattedLocally
import fleet.frontend.smartMode.showSmartModeActionUnavailableDialog
import fleet.kernel.change
import fleet.protocol.code.formatter.ExternalFormattingTool
import java.nio.file.FileSystems

@Deprecated("use new api to register local formatters: fleet.frontend.code.formatter.api.FrontendContributeFormatterKt.registerFleetFrontendFormatter")
object LegacyDefaultReformattingHandler : ReformattingHandler() {
  /**
   * legacyReformat sorts handlers ascending by priority and lets each later handler wrap the
   * earlier ones, so 0.0 places this handler deep in the chain when other handlers have higher
   * priorities.
   */
  override val priority: Double = 0.0

  override fun isApplicable(document: DocumentEntity): Boolean = true

  override fun getExternalFormattingTools(document: DocumentEntity): List<ExternalFormattingTool> {
    // A document without a backing file entity gets no external tools.
    val documentFile = entity(DocumentFileEntity.documentAttr, document) ?: return emptyList()
    val reformatTools = externalReformatTools().filter {
      it.isApplicable(document, documentFile) && documentFile.fileIsApplicable(it)
    }
    return reformatTools.map { ExternalFormattingTool(it.toolchainKind, it.priority) }
  }

  // The file must lie under an active project root configured for the tool and match the tool's glob setting
  private fun DocumentFileEntity.fileIsApplicable(applicableTool: ExternalReformatTool): Boolean {
    // The first active root with the tool's configurator whose address prefixes the file's address
    // is used; with no such root the tool is rejected.
    val applicableRoot = SharedProjectRootEntity.all()
      .filter { it.isActive && it.configurators.contains(applicableTool.configurator) }
      .firstOrNull { fileAddress.startsWith(it.fileAddress) } ?: return false

    val globSettingsKey = applicableTool.globSettingsKey
    val glob: String? = querySettingsKey(globSettingsKey, fileAddress, document?.mediaType)
    return try {
      // A malformed glob makes getPathMatcher throw IllegalArgumentException
      // (PatternSyntaxException is a subclass), which the catch below turns into "not applicable".
      val matcher = FileSystems.getDefault().getPathMatcher("glob:$glob")
      matcher.matches(fileAddress.path.toNio())
    }
    catch (_: IllegalArgumentException) {
      false
    }
  }

  override suspend fun reformatCausedSideEffects(document: DocumentEntity, mode: ReformatMode, externalFormattingTools: List<ExternalFormattingTool>): Boolean {
    // Local formatting wins over the backend, and the backend is used only while smart mode is
    // RUNNING; other states fall through to the dialog branch.
    return if (canBeFormattedLocally(document)) {
      if (reformatLogger.isDebugEnabled) reformatLogger.debug("DefaultHandler: invoke local format")
      document.reformattedLocally(mode)
    }
    else if (smartModeState() == SmartModeState.RUNNING) {
      if (reformatLogger.isDebugEnabled) reformatLogger.debug("DefaultHandler: invoking reformatWithBackend")
      reformatWithFleetOnBackend(document, mode, externalFormattingTools)
    }
    else {
      if (reformatLogger.isDebugEnabled) reformatLogger.debug("DefaultHandler: smartModeState is ${smartModeState()}, can not invoke backend-reformat")
      // The dialog is shown only when the mode allows dialogs, and it is issued inside a kernel
      // change block.
      if (mode.mayShowDialogs) {
        change {
          showSmartModeActionUnavailableDialog("Reformat Code is not available", canSmartModeBeTurnedOn(smartModeState()))
        }
      }
      // False reports that reformatting caused no side effects.
      false
    }
  }
}
