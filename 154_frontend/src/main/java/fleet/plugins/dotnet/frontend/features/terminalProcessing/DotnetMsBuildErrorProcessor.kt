/*
 * Matches MSBuild-style locations in terminal output, a path followed by "(12,5)", capturing ref,
 * line and column.
 */
package fleet.plugins.dotnet.frontend.features.terminalProcessing

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

internal class DotnetMsBuildErrorProcessor : RegexpFileRefMarkupProcessor(pattern, 9) {
  companion object {
    val pattern = "(?<ref>" + FILE_PATH_PATTERN + "\\((?<line>\\d+),(?<column>\\d+)\\))"
  }
}
