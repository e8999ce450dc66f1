/*
 * Declares a dialog entity that holds profiling options and a suspend callback taking two strings.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.layout.LegacyDialogEntity as DialogEntity

interface ProfilingParametersDialog : DialogEntity {
  var options: ProfilingParametersDialogOptions
  var callback: suspend (paramsExtension: String, packageName: String) -> Unit
}
