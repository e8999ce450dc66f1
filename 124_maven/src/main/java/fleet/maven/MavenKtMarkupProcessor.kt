package fleet.maven

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

class MavenKtMarkupProcessor
  : MavenRegexMarkupProcessor(
  pattern = """(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN}: \((?<line>\d+), (?<column>\d+)\))"""
)
