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

/**
 * What id should Fleet own formatters have?
 * Used for detecting an incorrect attempt to override our own formatters.
 */
internal const val FLEET_FORMATTER_NAME = "fleetFormatter"

/**
 * Register a formatter for given language ids.
 */
@ContributionPoint
fun ContributionScope.registerFleetFrontendFormatter(
  supportedLanguages: List<LanguageId>,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // All Fleet formatters share one id, and only this id may be registered more than once.
  registerFrontendFormatter(
    id = FLEET_FORMATTER_NAME,
    supportedLanguages = supportedLanguages,
    requiresSmartMode = requiresSmartMode,
    formatter = formatter,
    projectRootMatcher = projectRootMatcher,
  )
}

@ContributionPoint
fun ContributionScope.registerFleetFrontendFormatter(
  language: LanguageId,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // A single language is wrapped in a one-element list, so it goes through the same duplicate-id
  // checks.
  registerFleetFrontendFormatter(
    supportedLanguages = listOf(language),
    requiresSmartMode = requiresSmartMode,
    formatter = formatter,
    projectRootMatcher = projectRootMatcher,
  )
}

/**
 * Register a frontend formatter to be applied via [regexPatter] instead of [LanguageId].
 *
 * This behavior should be used for languages Fleet is not aware, but is interested in formatting.
 *
 * See [registerFrontendFormatter] for more information about the parameters.
 */
@ContributionPoint
fun ContributionScope.registerFrontendFormatter(
  id: String,
  regexPatter: String,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // Matching ignores case, so a pattern such as "ya?ml" also accepts "YAML".
  registerFrontendFormatter(
    id = id,
    matcher = SupportedDocumentMatcher.ByRegex(SerializableRegex(regexPatter, RegexOption.IGNORE_CASE)),
    projectRootMatcher = projectRootMatcher,
    requiresSmartMode = requiresSmartMode,
    formatter = formatter,
  )
}

/**
 * Unregister a formatter with a given [id]
 */
private fun ChangeScope.unregisterFrontendFormatter(
  id: String,
  supportedLanguages: List<LanguageId>,
  requiresSmartMode: Boolean,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // A holder matches only when the smart-mode flag, the id and the exact language list all match;
  // the same languages in a different order would not match.
  val holderEntity = FrontendFormatterHolderEntity.all()
    .firstOrNull {
      it.descriptor.requiresSmartMode == requiresSmartMode
      && it.descriptor.id == id
      && it.descriptor.documentMatcher == SupportedDocumentMatcher.ByLanguages(supportedLanguages)
    }
  // An unknown registration is ignored rather than reported as an error.
  if (holderEntity != null) {
    holderEntity.delete()
  }
}

/**
 * Register a frontend formatter to be applied to documents of the given [supportedLanguages].
 *
 * Fails if a formatter with the same [id] is already registered for one of these languages.
 *
 * See [registerFrontendFormatter] for more information about the parameters.
 */
@ContributionPoint
fun ContributionScope.registerFrontendFormatter(
  id: String,
  supportedLanguages: List<LanguageId>,
  requiresSmartMode: Boolean,
  formatter: Formatter,
  projectRootMatcher: ProjectRootMatcher = ProjectRootMatcher.All,
) {
  // A duplicate id is rejected even when the existing holder matches only one of the languages in
  // the new list; regex-matched holders are skipped by this check.
  supportedLanguages.forEach { langId ->
    val anyExistingFormattersForThisLang = FrontendFormatterHolderEntity.all().filter {
      (it.descriptor.documentMatcher as? SupportedDocumentMatcher.ByLanguages)?.supportedLanguages?.contains(langId) ?: false
    }
    if (anyExistingFormattersForThisLang.isNotEmpty()) {
      require(anyExistingFormattersForThisLang.none { it.descriptor.id == id }) {
        "Found formatter for same language with the same ID"
      }
    }
  }
  registerFrontendFormatter(
    id = id,
    matcher = SupportedDocumentMatcher.ByLanguages(supportedLanguages),
    projectRootMatcher = projectRootMatcher,
    requiresSmartMode = requiresSmartMode,
    formatter = formatter,
  )
}

/**
 * Register a frontend formatter to be applied to documents accepted by [matcher].
 *
 * Only the Fleet formatter id may be registered more than once.
 */
@ContributionPoint
private fun ContributionScope.registerFrontendFormatter(
  id: String,
  matcher: SupportedDocumentMatcher,
  projectRootMatcher: ProjectRootMatcher,
  requiresSmartMode: Boolean,
  formatter: Formatter,
) {
  // Every id except the Fleet one must be unique across all holders, whatever documents they
  // match, so Fleet can register its own formatter once per language set.
  if (id != FLEET_FORMATTER_NAME) {
    if (FrontendFormatterHolderEntity.all().any { it.descriptor.id == id }) {
      throw IllegalArgumentException("Can not register formatter with the same ID")
    }
  }
  // Range formatting is advertised only when the formatter implements RangeFormatter; the
  // descriptor copies this flag so callers can check it without the formatter.
  val canFormatRanges = formatter is RangeFormatter
  val descriptor = FormatterDescriptor(
    id = id,
    location = FormatterLocation.Local,
    canFormatRanges = canFormatRanges,
    documentMatcher = matcher,
    projectRootMatcher = projectRootMatcher,
    requiresSmartMode = requiresSmartMode,
  )
  // The descriptor is stored as a unique indexed value, so two registrations with equal
  // descriptors would clash on that index even when their formatters differ.
  new_(FrontendFormatterHolderEntity) {
    it[FrontendFormatterHolderEntity.descriptorAttr] = descriptor
    it[FrontendFormatterHolderEntity.formatterAttr] = formatter
  }
}

private fun ChangeScope.updateFormattersRegex(
  id: String,
  newRegex: String,
) {
  // This call only logs an error. The Fleet formatter's matcher is still replaced below when a
  // holder with that id exists.
  if (id == FLEET_FORMATTER_NAME) {
    reformatLogger.error("Attempted to change settings of the Fleet formatter")
  }
  val holderEntity = FrontendFormatterHolderEntity.all()
    .firstOrNull { it.descriptor.id == id }
  if (holderEntity != null) {
    val regex = SerializableRegex(newRegex, RegexOption.IGNORE_CASE)
    // The old matcher is dropped, even one built from languages, and only the given regex is kept;
    // the other descriptor fields are copied unchanged.
    val newDescriptor = holderEntity.descriptor.copy(documentMatcher = SupportedDocumentMatcher.ByRegex(regex))
    holderEntity[FrontendFormatterHolderEntity.descriptorAttr] = newDescriptor
  }
}

/**
 * Wraps a [LineBreakerAndSpacer] and a [RangeIndenter] into a [RangeFormatter].
 */
fun boringFormatterAdapter(
  lineBreakerAndSpacer: LineBreakerAndSpacer,
  indenter: RangeIndenter,
): RangeFormatter = BoringFormatterAdapter(lineBreakerAndSpacer, indenter)


fun fleetFormatterApiFormatterAdapter(): RangeFormatter = FleetFormatterApiFormatterAdapter
