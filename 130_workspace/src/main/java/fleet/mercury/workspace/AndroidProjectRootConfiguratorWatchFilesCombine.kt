/*
 * Names the suspend function shape that receives a flow collector and an array of file-set matches
 * and emits to that collector.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.flow.FlowCollector

internal typealias AndroidProjectRootConfiguratorWatchFilesCombine = (
  suspend (FlowCollector<Match<out PersistentSet<FileAddress>>>, Array<out Match<out PersistentSet<FileAddress>>>) -> Unit
)
