package fleet.maven

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

/**
 * Captures the path after "Surefire report directory:" as the named group ref; the line may also
 * come without a log level marker.
 */
class MavenSurefireReportMarkupProcessor : MavenRegexMarkupProcessor(
  pattern = "Surefire report directory:\\s+(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN})",
  allowNoPrefix = true,
)
