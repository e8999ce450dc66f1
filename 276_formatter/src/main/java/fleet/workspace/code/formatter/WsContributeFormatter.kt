package fleet.workspace.code.formatter

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.document.LanguageId
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.FormatterDescriptor
import fleet.common.code.formatter.FormatterLocation
import fleet.common.code.formatter.ProjectRootMatcher
import fleet.common.code.formatter.RangeFormatter
import fleet.common.code.formatter.SharedFormatterDescriptorHolder
import fleet.common.code.formatter.SupportedDocumentMatcher
import fleet.kernel.shared
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.serialization.SerializableRegex

@ContributionPoint
private fun ContributionScope.registerWorkspaceFormatterGeneral(
  id: String,
  matcher: SupportedDocumentMatcher,
  projectRootMatcher: ProjectRootMatcher,
  requiresSmartMode: Boolean,
  formatter: Formatter,
) {
  // Ids must be unique across all shared descriptor holders; a second registration with the same
  // id fails here rather than leaving two formatters competing for the same documents.
  val alreadyExisting = SharedFormatterDescriptorHolder.all().firstOrNull { it.descriptor.id == id }
  require(alreadyExisting == null) {
    "Formatter with this id is already registered on host: $alreadyExisting"
  }

  // Range support is taken from the formatter's type, so only a RangeFormatter is advertised as
  // able to format a selection.
  val canFormatRanges = formatter is RangeFormatter
  val descriptor = FormatterDescriptor(id, FormatterLocation.Host, canFormatRanges, matcher, projectRootMatcher, requiresSmartMode)
  // The descriptor goes into a shared entity so other participants can see it, while the formatter
  // object itself stays in the local holder entity below.
  val descriptorHolder = shared { new_(SharedFormatterDescriptorHolder) { it[SharedFormatterDescriptorHolder.descriptorAttr] = descriptor } }

  new_(WsFormatterHolderEntity) {
    it[WsFormatterHolderEntity.descriptorHolderAttr] = descriptorHolder
    it[WsFormatterHolderEntity.formatterAttr] = formatter
  }
}

/**
 * Register a formatter based on supported languages
 * @param requiresSmartMode is set to true if formatter can be used only when indexes are ready
 * @param formatter performs actual formatting
 * @param projectRootMatcher provides matcher for files based on project roots. By default matcher does not filter files
 */
@ContributionPoint
fun ContributionScope.registerWorkspaceFormatter(
  id: String,
  supportedLanguages: List<LanguageId>,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  val matcher = SupportedDocumentMatcher.ByLanguages(supportedLanguages)
  registerWorkspaceFormatterGeneral(id, matcher, projectRootMatcher, requiresSmartMode, formatter)
}

/**
 * Register a formatter based on file path and name
 * @param supportedFilesRegex matches supported files, case-insensitively
 * @param requiresSmartMode is set to true if formatter can be used only when indexes are ready
 * @param formatter performs actual formatting
 * @param projectRootMatcher provides matcher for files based on project roots. By default matcher does not filter files
 */
@ContributionPoint
fun ContributionScope.registerWorkspaceFormatter(
  id: String,
  supportedFilesRegex: String,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // Matching ignores case, so "\\.KT$" and "\\.kt$" accept the same files; updates by regex use
  // the same option.
  val regex = SerializableRegex(supportedFilesRegex, RegexOption.IGNORE_CASE)
  val matcher = SupportedDocumentMatcher.ByRegex(regex)
  registerWorkspaceFormatterGeneral(id, matcher, projectRootMatcher, requiresSmartMode, formatter)
}

private fun ChangeScope.updateWorkspaceFormatterWithLangs(id: String, newLanguages: List<LanguageId>) {
  // Unknown ids are ignored silently; only the matcher is replaced, and every other descriptor
  // field is kept by the copy.
  val descriptorHolder = SharedFormatterDescriptorHolder.all().firstOrNull { it.descriptor.id == id } ?: return
  val newMatcher = SupportedDocumentMatcher.ByLanguages(newLanguages)
  val newDescriptor = descriptorHolder.descriptor.copy(documentMatcher = newMatcher)
  shared { descriptorHolder[SharedFormatterDescriptorHolder.descriptorAttr] = newDescriptor }
}

fun ChangeScope.unregisterWorkspaceFormatter(id: String) {
  val descriptorHolder = SharedFormatterDescriptorHolder.all().firstOrNull { it.descriptor.id == id } ?: return
  // Without a matching workspace holder nothing is deleted, so the shared descriptor is kept as
  // well.
  val wsFormatterHolder = WsFormatterHolderEntity.run { descriptorHolder.lookupWsFormatterHolderEntity() } ?: return
  // The holder references the descriptor holder, so it is deleted first, locally; the descriptor
  // holder is then deleted inside the shared scope it belongs to.
  wsFormatterHolder.delete()
  shared { descriptorHolder.delete() }
}

fun ChangeScope.updateWorkspaceFormatterWithProjectRoots(id: String, projectRootMatcher: ProjectRootMatcher) {
  // Unknown ids are ignored; only the project root matcher changes, leaving the document matcher
  // and range support untouched.
  val descriptorHolder = SharedFormatterDescriptorHolder.all().firstOrNull { it.descriptor.id == id } ?: return
  val newDescriptor = descriptorHolder.descriptor.copy(projectRootMatcher = projectRootMatcher)
  shared { descriptorHolder[SharedFormatterDescriptorHolder.descriptorAttr] = newDescriptor }
}

fun ChangeScope.updateWorkspaceFormatterWithRegex(id: String, newFileRegex: String) {
  val descriptorHolder = SharedFormatterDescriptorHolder.all().firstOrNull { it.descriptor.id == id } ?: return
  val regex = SerializableRegex(newFileRegex, RegexOption.IGNORE_CASE)
  val newMatcher = SupportedDocumentMatcher.ByRegex(regex)
  val newDescriptor = descriptorHolder.descriptor.copy(documentMatcher = newMatcher)
  shared { descriptorHolder[SharedFormatterDescriptorHolder.descriptorAttr] = newDescriptor }
}
