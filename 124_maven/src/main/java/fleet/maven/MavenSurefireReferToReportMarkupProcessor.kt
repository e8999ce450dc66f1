package fleet.maven

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

// INFO:  Please refer to /home/user/project/target/surefire-reports for the individual test results.
class MavenSurefireReferToReportMarkupProcessor: MavenRegexMarkupProcessor("Please refer to\\s+(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN})\\s+for the individual test results\\.", allowNoPrefix = true)
