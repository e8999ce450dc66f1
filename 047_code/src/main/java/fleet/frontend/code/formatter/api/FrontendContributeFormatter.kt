/*
 * Registers, updates and removes frontend formatters, each kept as a FrontendFormatterHolderEntity
 * that pairs a FormatterDescriptor with a Formatter. The public register overloads turn a single
 * language, a language list or a case-insensitive regex into a SupportedDocumentMatcher, and every
 * path ends in the private registerFrontendFormatter. That function rejects duplicate ids, except
 * FLEET_FORMATTER_NAME, and creates the entity. The unregister and regex-update functions find
 * holders inside a ChangeScope and then delete or rewrite them. Two factories expose adapters as
 * RangeFormatter.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.workspace.document.LanguageId
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.FormatterDescriptor
import fleet.common.code.formatter.FormatterLocation
import fleet.common.code.formatter.ProjectRootMatcher
import fleet.common.code.formatter.RangeFormatter
import fleet.common.code.formatter.SupportedDocumentMatcher
import fleet.frontend.code.formatter.impl.BoringFormatterAdapter
import fleet.frontend.code.formatter.impl.FleetFormatterApiFormatterAdapter
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.RangeIndenter
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.serialization.SerializableRegex

import kotlin.text.RegexOption

const val FLEET_FORMATTER_NAME: String = "fleetFormatter"

@ContributionPoint
fun ContributionScope.registerFleetFrontendFormatter(
  supportedLanguages: List<LanguageId>,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // This goes through the language-list overload, so registering the Fleet id twice for an
  // overlapping language throws there. Using it for disjoint languages passes, because the private
  // function skips the id check for this name.
  registerFrontendFormatter(FLEET_FORMATTER_NAME,
                            supportedLanguages,
                            requiresSmartMode,
                            formatter,
                            projectRootMatcher
  )
}

@ContributionPoint
fun ContributionScope.registerFleetFrontendFormatter(
  language: LanguageId,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // A single language becomes a one-element list, so it follows the same per-language duplicate
  // check.
  registerFleetFrontendFormatter(
    supportedLanguages = listOf(language),
    requiresSmartMode = requiresSmartMode,
    formatter = formatter,
    projectRootMatcher = projectRootMatcher,
  )
}

@ContributionPoint
fun ContributionScope.registerFrontendFormatter(
  id: String,
  regexPatter: String,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // This path skips the per-language check and relies only on the global id-uniqueness check in
  // the private overload.
  registerFrontendFormatter(
    id,
    SupportedDocumentMatcher.ByRegex(SerializableRegex(regexPatter, RegexOption.IGNORE_CASE)),
    projectRootMatcher,
    requiresSmartMode,
    formatter
  )
}

fun ChangeScope.unregisterFrontendFormatter(
  id: String,
  supportedLanguages: List<LanguageId>,
  requiresSmartMode: Boolean,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // A holder matches only if its matcher is ByLanguages with a list equal to supportedLanguages,
  // element by element and in order. Regex-based holders never match. Only the first match is
  // deleted, and nothing happens if none is found.
  FrontendFormatterHolderEntity.all().firstOrNull { holder ->
    holder.descriptor.requiresSmartMode == requiresSmartMode &&
    holder.descriptor.id == id &&
    (holder.descriptor.documentMatcher as? SupportedDocumentMatcher.ByLanguages)?.supportedLanguages == supportedLanguages
  }?.also { holder ->
    delete(holder)
  }

}

fun ChangeScope.updateFormattersRegex(
  id: String,
  newRegex: String,
) {
  if (id == FLEET_FORMATTER_NAME) {
    // This only logs. The update below still runs for this id.
    reformatLogger.error { "Attempted to change settings of the Fleet formatter" }
  }

  // The copied descriptor keeps every other field but always switches to a regex matcher, even if
  // the holder was language-based. An unknown id does nothing.
  FrontendFormatterHolderEntity.all().find { it.descriptor.id == id }?.also { formatterHolder ->
    val newCompositeRegexMatcher = SerializableRegex(newRegex, RegexOption.IGNORE_CASE)
    val newDescriptor = formatterHolder.descriptor.copy(
      documentMatcher = SupportedDocumentMatcher.ByRegex(newCompositeRegexMatcher)
    )
    set(formatterHolder, FrontendFormatterHolderEntity.descriptorAttr, newDescriptor)
  }
}

@ContributionPoint
fun ContributionScope.registerFrontendFormatter(
  id: String,
  supportedLanguages: List<LanguageId>,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {

  // Example: if id "x" is already registered for [kotlin], registering "x" for [java, kotlin]
  // fails with IllegalArgumentException when the loop reaches kotlin.
  supportedLanguages.forEach { langId ->
    val anyExistingFormattersForThisLang = FrontendFormatterHolderEntity.all().filter {
      (it.descriptor.documentMatcher as? SupportedDocumentMatcher.ByLanguages)?.supportedLanguages?.contains(langId) == true
    }

    if (anyExistingFormattersForThisLang.isNotEmpty()) {
      require (
        anyExistingFormattersForThisLang.none { it.descriptor.id == id }
        ) { "Found formatter for same language with the same ID" }
    }
  }

  registerFrontendFormatter(
    id,
    SupportedDocumentMatcher.ByLanguages(supportedLanguages),
    projectRootMatcher,
    requiresSmartMode,
    formatter
  )
}

@ContributionPoint

private fun ContributionScope.registerFrontendFormatter(
  id: String,
  matcher: SupportedDocumentMatcher,
  projectRootMatcher: ProjectRootMatcher,
  requiresSmartMode: Boolean,
  formatter: Formatter,
) {
  // Only the Fleet id may have several holders at once. Any other id must be unused across all
  // holders, whatever their languages.
  if (id != FLEET_FORMATTER_NAME) {
    require(FrontendFormatterHolderEntity.all().none { it.descriptor.id == id }) {
      "Can not register formatter with the same ID"
    }
  }

  // This comes from the runtime type, so both factory adapters below produce descriptors with
  // range formatting enabled.
  val canFormatRanges = formatter is RangeFormatter
  val descriptor = FormatterDescriptor(id,
                                       FormatterLocation.Local,
                                       canFormatRanges,
                                       matcher,
                                       projectRootMatcher,
                                       requiresSmartMode)

  FrontendFormatterHolderEntity.new {
    it[FrontendFormatterHolderEntity.descriptorAttr] = descriptor
    it[FrontendFormatterHolderEntity.formatterAttr] = formatter
  }
}

fun boringFormatterAdapter(
  lineBreakerAndSpacer: LineBreakerAndSpacer,
  indenter: RangeIndenter,
): RangeFormatter {
  return BoringFormatterAdapter(lineBreakerAndSpacer, indenter)
}

/**
 * This returns a singleton object, so every caller shares the same instance.
 */
fun fleetFormatterApiFormatterAdapter(): RangeFormatter {
  return FleetFormatterApiFormatterAdapter
}
