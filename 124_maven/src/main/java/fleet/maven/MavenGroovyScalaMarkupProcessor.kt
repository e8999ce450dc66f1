/*
 * Turns terminal output such as path: 12: into a file reference with a line number and no column.
 */
package fleet.maven

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

class MavenGroovyScalaMarkupProcessor
  : MavenRegexMarkupProcessor(
  pattern = """(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN}:\s*(?<line>\d+)):"""
)
