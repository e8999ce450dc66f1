package fleet.frontend.editor.scratch

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Registers both validators under their rule ids before the event group, so events that use those
 * rules can be checked.
 */
fun ContributionScope.registerFileTypesReporting() {
  customValidation(LanguageIdValidator.RULE_ID, ::LanguageIdValidator)
  customValidation(FileTypesValidator.RULE_ID, ::FileTypesValidator)

  eventLogGroup(
    FileTypesReports::EventGroup,
    FusApiKind.Main
  )
}
