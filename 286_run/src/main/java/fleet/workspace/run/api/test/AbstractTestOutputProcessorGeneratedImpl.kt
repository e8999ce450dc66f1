package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel

/**
 * Adds no members; behaviour comes from BaseEntity and the AbstractTestOutputProcessor interface.
 */
class AbstractTestOutputProcessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: AbstractTestOutputProcessorGeneratedSchema) : BaseEntity(eid, AbstractTestOutputProcessor::class, initialized), AbstractTestOutputProcessor<Any?> {
  // an entity of the bare mixin has no test output format behind it
  override suspend fun prepareState(runTask: RunTask, tree: TestTreeEntity, outputChannel: Channel<Blob>): Any? =
    throw UnsupportedOperationException("no test output processor for ${runTask.type}")

  override suspend fun handleBlob(blob: Blob, state: Any?, tree: TestTreeEntity, outputChannel: Channel<Blob>): Unit =
    throw UnsupportedOperationException("no test output processor for ${tree.eid}")
}
