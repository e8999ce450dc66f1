/*
 * Helpers for run entities in the database: one finds the task request linked to a run node, one
 * tells whether a request has a rerun-test context, and one adapts raw stdin blobs for attach.
 */
@file:JvmName("AttachApiKt")

package fleet.common.run.api

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun RunNodeEntity.requestEntity(): RunTaskRequestEntity? = lookupOne(RunTaskRequestEntity::runNodeEntity, this)

fun RunTaskRequestEntity.isTestRerun(): Boolean = lookupOne(RerunTestNodeContextEntity::runTaskRequestEntity, this) != null

/**
 * Each blob is wrapped as a StdinCommand with an empty map, and the output entity is passed by its
 * uid.
 */
internal suspend fun AttachApi.attach(entityWithOutput: EntityWithOutput, stdin: Flow<Blob>, lastTimestamp: Long) =
  attach(entityWithOutput.uid, stdin.map { fleet.common.run.api.StdinCommand(it, emptyMap()) }, lastTimestamp)
