/*
 * Holds a query's roots, its optional triggering file address and its optional adhoc configuration
 * as read-only properties.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

internal data class QueryResult(val roots: Set<SharedProjectRootEntity>,
                       val triggeredAddress: FileAddress?,
                       val adhocProjectConfiguration: AdhocProjectConfiguration?)
