/*
 * Declares typed keys for split states in the shared initial values domain, one per split pair and
 * orientation.
 */
package fleet.frontend.debug

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

internal object DebugSplitKeys {
  object ProcessesToThreadsVertical : Key<SplitState, SharedInitialValuesDomain>
  object ProcessesToThreadsHorizontal : Key<SplitState, SharedInitialValuesDomain>
  object ThreadsToVariablesVertical : Key<SplitState, SharedInitialValuesDomain>
  object ThreadsToVariablesHorizontal : Key<SplitState, SharedInitialValuesDomain>
}
