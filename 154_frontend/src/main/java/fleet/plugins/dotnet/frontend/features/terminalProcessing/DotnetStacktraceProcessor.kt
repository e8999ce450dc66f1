/*
 * Matches .NET stack trace locations in terminal output, accepting several localized words for
 * "in" and "line" before the file reference.
 */
package fleet.plugins.dotnet.frontend.features.terminalProcessing

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

internal class DotnetStacktraceProcessor : RegexpFileRefMarkupProcessor(pattern, 9) {
  companion object {
    // non exhaustive list of known translations
    private val inTranslations = "(in|в|w|dans|tiedostossa|場所)"
    private val lineTranslations = "(line|строка|wiersz|ligne|Zeile|rivillä|行)"
    private val columnTranslations = "column"

    val pattern =
      """${inTranslations} (?<ref>${FILE_PATH_PATTERN}:${lineTranslations}\s(?<line>\d+)(?:\s${columnTranslations}\s(?<column>\d+))?)"""
  }
}
