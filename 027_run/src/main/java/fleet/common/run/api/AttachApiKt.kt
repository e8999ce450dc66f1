/*
 * Provides database helpers that follow reverse references from a run node to its request and from
 * a request to a test-rerun context, plus a Blob-to-command adapter for `attach`.
 */
@file:JvmName("AttachApiKt")

package fleet.common.run.api

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.kernel.deprecatedUid
import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Finds the request whose `runNodeEntityAttr` points at this node, or returns null when none does.
 */
fun RunNodeEntity.requestEntity(): RunTaskRequestEntity? =
  entityOnNonUniqueAttribute(RunTaskRequestEntity.runNodeEntityAttr, this)

/**
 * Is true only when some rerun context entity references this request.
 */
fun RunTaskRequestEntity.isTestRerun(): Boolean {
  return entityOnNonUniqueAttribute(RerunTestNodeContextEntity.runTaskRequestEntityAttr, this) != null
}

// Wraps each raw stdin blob into a command without metadata.
private suspend fun AttachApi.attach(entityWithOutput: EntityWithOutput, stdin: Flow<Blob>, lastTimestamp: Long): Flow<List<TerminalCommand>> =
  attach(entityWithOutput = entityWithOutput.deprecatedUid(), stdin = stdin.map { StdinCommand(it, emptyMap()) }, lastTimestamp = lastTimestamp)
