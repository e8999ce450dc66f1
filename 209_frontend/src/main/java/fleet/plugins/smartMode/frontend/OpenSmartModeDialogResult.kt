/*
 * Lists the four outcomes the dialog's deferred can be completed with.
 */
package fleet.plugins.smartMode.frontend

enum class OpenSmartModeDialogResult {
  SmartMode,
  SmartModeParent,
  DumbMode,
  Cancel
}
