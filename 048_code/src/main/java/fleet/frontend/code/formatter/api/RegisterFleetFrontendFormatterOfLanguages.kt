package fleet.frontend.code.formatter.api

import fleet.api.workspace.document.LanguageId
import fleet.common.code.formatter.Formatter
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/**
 * [registerFleetFrontendFormatter] by the name the Swift plugin gives its flag: [fileSavingFormatterForLanguage] is the
 * second argument that every other caller passes as requiresSmartMode, so true registers a formatter of
 * [supportedLanguages] that reformat (and reformat on save) uses only while smart mode runs. [noClash] only tells this
 * form from the one in FrontendContributeFormatter.kt; pass nothing for it.
 */
@ContributionPoint
fun ContributionScope.registerFleetFrontendFormatter(
  supportedLanguages: List<LanguageId>,
  fileSavingFormatterForLanguage: Boolean,
  formatter: Formatter,
  vararg noClash: Unit,
) {
  registerFleetFrontendFormatter(
    supportedLanguages = supportedLanguages,
    requiresSmartMode = fileSavingFormatterForLanguage,
    formatter = formatter,
  )
}
