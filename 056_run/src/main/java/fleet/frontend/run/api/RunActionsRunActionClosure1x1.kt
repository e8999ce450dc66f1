/*
 * Acts as a lookup function that decides which run configuration and run node an action targets.
 * It tries the explicit pair first, then the context pair, and yields two nulls when neither gives
 * a result.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import elnovia.model.LookupScope
import elnovia.model.Requirement

// Explicitly requested entities take precedence over the ones found in the context.
internal class RunActionsRunActionClosure1x1(private val explicitRunConfigEntity: Requirement<RunConfigEntity?>,
                                   private val explicitRunNodeEntity: Requirement<RunNodeEntity?>,
                                   private val contextRunConfigEntity: Requirement<RunConfigEntity?>,
                                   private val contextRunNodeEntity: Requirement<RunNodeEntity?>) : (LookupScope) -> Pair<RunConfigEntity?, RunNodeEntity?> {
    /**
     * Each tryObtainConfigNodePair null passes control to the next source, so the returned Pair
     * itself is never null; only its members can be.
     */
    override fun invoke(scope: LookupScope): Pair<RunConfigEntity?, RunNodeEntity?> =
      tryObtainConfigNodePair(scope, explicitRunConfigEntity, explicitRunNodeEntity) ?:
      tryObtainConfigNodePair(scope, contextRunConfigEntity, contextRunNodeEntity) ?:
      Pair(null, null)
}
