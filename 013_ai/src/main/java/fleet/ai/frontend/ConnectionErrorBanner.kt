package fleet.ai.frontend

import fleet.frontend.layout.DialogEntity

/**
 * Dialog entity that also carries an optional action label.
 */
interface ConnectionErrorBanner : DialogEntity {
  var actionDisplayName: String?
}
