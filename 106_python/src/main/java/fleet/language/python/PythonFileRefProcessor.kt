package fleet.language.python

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

/**
 * Matches traceback lines such as File "app.py", line 12, capturing the path and line number.
 */
class PythonFileRefProcessor : RegexpFileRefMarkupProcessor(
  pattern = "File \"${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN}\", line (?<line>\\d+)",
  priority = 9
)
