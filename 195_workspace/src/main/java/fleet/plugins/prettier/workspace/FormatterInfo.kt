/*
 * Bundles a range formatter with a state flow holding the current project root matcher.
 */
package fleet.plugins.prettier.workspace

import fleet.common.code.formatter.ProjectRootMatcher
import fleet.common.code.formatter.RangeFormatter
import kotlinx.coroutines.flow.StateFlow

/**
 * Being a data class, equality, hashing and copy cover both properties.
 */
data class FormatterInfo(val formatter: RangeFormatter, val projectRootsMatcher: StateFlow<ProjectRootMatcher>)
