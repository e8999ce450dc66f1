/*
 * Turns Gradle terminal output of the form "path: (line, column)" into clickable file references.
 */
package fleet.gradle.run

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

class GradleFileRefProcessor :
    RegexpFileRefMarkupProcessor(
        "${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN}: [(](?<line>\\d+), (?<column>\\d+)[)]", 9
    )
