package fleet.maven

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

/**
 * Captures the path after "Surefire report directory:" as the named group ref; isReversed is
 * passed as true.
 */
class MavenSurefireReportMarkupProcessor : MavenRegexMarkupProcessor(
  pattern = "Surefire report directory:\\s+(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN})",
  isReversed = true,
)
