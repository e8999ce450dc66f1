/*
 * Chooses which formatter applies to a document and turns the chosen descriptor into a usable
 * formatter. suitableFormatterDescriptorForDocument merges local and workspace descriptors and
 * passes them to selectFormatterForDocument. That function honours a preferred name first, then a
 * lone non-fleet formatter, then selectFleetFormatter. pickFormatterByDescriptor resolves the
 * result: local descriptors come from their frontend holder, and host descriptors are wrapped in a
 * workspace proxy. The matcher extensions test a document against language, path regex and
 * project-root rules.
 */
package fleet.frontend.code.formatter.impl

import fleet.api.startsWith
import fleet.api.workspace.document.LanguageId
import fleet.common.code.formatter.ApplicableFormatters
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.FormatterDescriptor
import fleet.common.code.formatter.FormatterLocation
import fleet.common.code.formatter.ProjectRootMatcher
import fleet.common.code.formatter.SharedFormatterDescriptorHolder
import fleet.common.code.formatter.SupportedDocumentMatcher
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getLanguageId
import fleet.common.document.getLocationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.frontend.code.formatter.api.FrontendFormatterHolderEntity

internal fun SupportedDocumentMatcher.matchesDocument(document: DocumentEntity): Boolean {
  return when (val matcher = this) {
    is SupportedDocumentMatcher.ByLanguages -> matcher.supportedLanguages.contains(document.getLanguageId())
    is SupportedDocumentMatcher.ByRegex -> {
      // The regex must match the whole joined path string, and a document with no location file
      // address never matches.
      matcher.regex.regex.matchEntire(document.getLocationFileAddress()
                                        ?.path
                                        ?.joinToString() ?: return false) != null
    }
  }
}


internal fun ProjectRootMatcher.matchesDocument(document: DocumentEntity): Boolean =
  when (val matcher = this) {
    ProjectRootMatcher.All -> true
    is ProjectRootMatcher.Specific -> {
      // A document without a file entity never matches. Listed root ids that have no
      // SharedProjectRootEntity are silently ignored.
      val documentsAddr = document.getDocumentFileEntity()?.fileAddress
      val rootAddrs = SharedProjectRootEntity
        .all()
        .filter { matcher.roots.contains(it.id) }
        .map { it.fileAddress }
      documentsAddr != null && rootAddrs.any { documentsAddr.path.startsWith(it.path) }
    }
  }

/**
 * Regex matchers accept any language set. Language matchers need every required language, so an
 * empty requirement list always passes.
 */
internal fun SupportedDocumentMatcher.supportsContexts(requiredLanguages: List<LanguageId>): Boolean = when (val matcher = this) {
  is SupportedDocumentMatcher.ByRegex -> true
  is SupportedDocumentMatcher.ByLanguages -> {
    matcher.supportedLanguages.containsAll(requiredLanguages)
  }
}


fun suitableFormatterDescriptorForDocument(context: FormatterChoosingContext): ApplicableFormatters {
  // Local descriptors come first, so for a duplicated id the firstOrNull lookup below returns the
  // local one.
  val allFormatters = context.run { localFormatters + wsFormatters }
  val (foundFormatter: FormatterDescriptor?, preferredFormatterName: String?) =
    selectFormatterForDocument(context, allFormatters)
  return ApplicableFormatters(foundFormatter, allFormatters, preferredFormatterName)
}

fun pickFormatterByDescriptor(descriptor: FormatterDescriptor): Formatter? {
  // A smart-mode descriptor yields null while smart mode is not running, so callers get no
  // formatter.
  if (descriptor.requiresSmartMode && smartModeState() != SmartModeState.RUNNING) {
    return null
  }
  return when (descriptor.location) {
    FormatterLocation.Local -> with(FrontendFormatterHolderEntity) { descriptor.lookupHolder() }?.formatter
    FormatterLocation.Host -> {
      with(SharedFormatterDescriptorHolder) { descriptor.lookupSharedHolder() }.wrapWorkspaceFormatterIntoProxy()
    }
  }
}

private fun SharedFormatterDescriptorHolder?.wrapWorkspaceFormatterIntoProxy(): Formatter? {
  val holder = this@wrapWorkspaceFormatterIntoProxy
  holder?.descriptor?.let { descriptor ->
    require(descriptor.location == FormatterLocation.Host)
    // Host formatters that can format ranges get the range-capable proxy; all others get the
    // whole-document proxy.
    return if (descriptor.canFormatRanges) {
      WsRangeFormatterProxy(descriptor)
    }
    else {
      WsFormatterProxy(descriptor)
    }
  }
  return null
}

private fun selectFormatterForDocument(
  context: FormatterChoosingContext,
  allFormatters: List<FormatterDescriptor>
): Pair<FormatterDescriptor?, String?> {
  // With nothing to choose from, the preferred name is still passed back for reporting.
  if (allFormatters.isEmpty()) return null to context.formatterName

  /*
    A preferred formatter is only selected if it is among the known formatters;
    otherwise no formatter is selected, but the preferred name is still reported.
   */
  val preferredFormatterValue = context.formatterName

  val invokeOnlySmartMode = context.fleetFormatterOnlySmartMode

  if (preferredFormatterValue != null) {
    val selectedFormatter = allFormatters
      .filter {
      // In smart-mode-only configuration, fleet formatters that do not require smart mode cannot
      // match the preferred id. For example, a preferred "fleetFormatter" whose only descriptor is
      // non-smart gives null.
      if (it.isFleetFormatter() && invokeOnlySmartMode) {
        it.requiresSmartMode
      } else true
    }.firstOrNull { it.id == preferredFormatterValue }
    return selectedFormatter to preferredFormatterValue
  }

  val fallbackFormatters = allFormatters.filter {
    it.id != "fleetFormatter"
  }

  // singleOrNull is null for zero or for several candidates. For example, two non-fleet formatters
  // and no preference fall through to the fleet formatter, not to either of them.
  val maybeSingleFormatter = fallbackFormatters.singleOrNull()
  return if (maybeSingleFormatter != null) {
    maybeSingleFormatter to null
  }
  else {
    val fleetFormatter = selectFleetFormatter(context, allFormatters)
    fleetFormatter to null
  }
}

fun FormatterDescriptor.isFleetFormatter(): Boolean = id == "fleetFormatter"

/*
  In smart-mode-only configuration, the single smart-mode fleetFormatter is returned.
  Otherwise, fleetFormatters are ordered by location and the first non-smart one is picked,
  falling back to the first one.
 */
fun selectFleetFormatter(
  context: FormatterChoosingContext,
  allFormatters: List<FormatterDescriptor>
): FormatterDescriptor? {
  val fleetFormatters = allFormatters
    .filter {
      it.isFleetFormatter()
    }

  val invokeOnlySmartMode = context.fleetFormatterOnlySmartMode

  if (invokeOnlySmartMode) {
    // Null if there is no smart fleet formatter, or if there is more than one.
    return fleetFormatters.singleOrNull { it.requiresSmartMode }
  }

  // Sorting follows the natural order of location and is stable, so descriptors that share a
  // location keep their input order.
  val all = fleetFormatters.sortedBy {
    it.location
  }


  return all.find { !it.requiresSmartMode } ?: all.firstOrNull()
}
