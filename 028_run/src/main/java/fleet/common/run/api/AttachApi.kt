/*
 * Extension helpers over run entities: finding the request that produced a run node, detecting a
 * test rerun, and a private attach that adapts stdin and the entity id. The first two read the
 * entity database by reverse lookup.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.kernel.deprecatedUid
import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Reverse lookup: finds the request whose runNodeEntity attribute points at this node, or null if
 * none does.
 */
fun RunNodeEntity.requestEntity(): RunTaskRequestEntity? =
  lookupOne(RunTaskRequestEntity::runNodeEntity, this)

/**
 * True when a RerunTestNodeContextEntity references this request through its request attribute.
 */
val RunTaskRequestEntity.isTestRerun: Boolean
  get() = entityOnNonUniqueAttribute(RerunTestNodeContextEntity.runTaskRequestEntityAttr, this) != null

/**
 * Wraps each stdin blob as a StdinCommand.Input and passes the entity's deprecatedUid with the
 * last timestamp to the AttachApi attach call.
 */
private suspend fun AttachApi.attach(
  entityWithOutput: EntityWithOutput,
  stdin: Flow<Blob>,
  lastTimestamp: Long,
): Flow<List<TerminalCommand>> =
  attach(deprecatedUid(entityWithOutput), stdin.map { StdinCommand.Input(it) }, lastTimestamp)
