/*
 * Creates reference entities that point at run nodes, and registers one output processor entity
 * for each visibility type. A worker watches every reference. When the reference's run node
 * reaches a terminal status and that node's request entity is still hidden, the worker deletes the
 * reference. References whose node has no request entity, or whose request is visible, are left in
 * place.
 */
package fleet.mercury.workspace

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.requestEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.withEntities
import fleet.mercury.common.MercuryRunTaskOutputVisibility
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import kotlinx.coroutines.launch

internal suspend fun createMercuryHiddenRunNodeRefEntity(runNodeEntity: RunNodeEntity) {
  // withEntities binds the block to the run node before the change creates the reference that
  // stores it.
  withEntities(runNodeEntity) {
    change {
      MercuryHiddenRunNodeRefEntity.new {
        it[MercuryHiddenRunNodeRefEntity.runNodeEntityAttr] = runNodeEntity
      }
    }
  }
}

internal suspend fun RunOutput.setRunNodeRequestOutputVisible() {
  withEntities(runNodeEntity) {
    // The launched block receives this RunOutput and runs inside the withEntities scope of its run
    // node.
    launch(block = MercuryRunTaskOutputVisibilitySetRunNodeRequestOutputVisibleClosure2x1(this@setRunNodeRequestOutputVisible))
  }
}

fun ContributionScope.createMercuryRunTaskOutputVisibilityController() {
  // The contributor scope is read once, so every processor created in the loop stores the same
  // scope.
  val pluginScope = contributorScope
  // Each entry of TYPES gets its own processor entity, tagged with that type.
  for (type in MercuryRunTaskOutputVisibility.TYPES) {
    MercuryRunTaskOutputVisibilityOutputProcessor.new {
      it[RunTaskOutputProcessor.typeAttr] = type
      it[MercuryRunTaskOutputVisibilityOutputProcessor.contributorScopeAttr] = pluginScope
    }
  }
}

fun ContributionScope.createMercuryRunTaskOutputVisibilityTracker() {
  worker("mercury run task visibility tracker") {
    // Once a hidden run node has terminated, drop its reference if its request is still hidden
    val query = MercuryHiddenRunNodeRefEntity.each()
      .filter { it.runNodeEntity.status.terminal }
    query.launchOnEach { ref ->
      val entity = ref.runNodeEntity.requestEntity() ?: return@launchOnEach
      if (!entity.isHidden) {
        return@launchOnEach
      }
      delete(ref)
    }
  }
}
