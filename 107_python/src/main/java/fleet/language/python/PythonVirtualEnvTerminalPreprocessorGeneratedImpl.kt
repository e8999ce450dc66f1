/*
 * An entity implementation of the preprocessor in the entity database: its order property reads
 * and writes the order attribute held by the generated schema.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.RunTask

public class PythonVirtualEnvTerminalPreprocessorGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: PythonVirtualEnvTerminalPreprocessorGeneratedSchema) : BaseEntity(eid, PythonVirtualEnvTerminalPreprocessor::class, initialized), PythonVirtualEnvTerminalPreprocessor {
    public val entitySchema: PythonVirtualEnvTerminalPreprocessorGeneratedSchema;
    init {
        this.entitySchema = entitySchema
    }

    override var order: Int?
      get() = RTget(this, this.entitySchema.orderAttr) as Int?
      set(x: Int?) { RTset(this, this.entitySchema.orderAttr, x) }

    override suspend fun preprocess(runTask: RunTask): RunTask {
        // The super<PythonVirtualEnvTerminalPreprocessor> form selects the preprocess body
        // declared on that interface.
        return super<PythonVirtualEnvTerminalPreprocessor>.preprocess(runTask)
    }
}
