/*
 * Declares the popup entity's documentation text, error tooltips, fix count and two
 * fix-application flags.
 */
package fleet.frontend.code.documentation

import fleet.frontend.editor.components.EditorPopupEntity

interface BaseDocEntity : EditorPopupEntity {
  var content: String?
  var errorMessages: List<DaemonTooltipData>
  var fixesCount: Int
  var applyAltEnter: Boolean
  var applyPrimaryFix: Boolean
}
