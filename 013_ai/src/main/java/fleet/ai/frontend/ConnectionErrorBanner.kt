package fleet.ai.frontend

import fleet.frontend.layout.LegacyDialogEntity as DialogEntity

/**
 * Dialog entity that also carries an optional action label.
 */
interface ConnectionErrorBanner : DialogEntity {
  var actionDisplayName: String?
}
