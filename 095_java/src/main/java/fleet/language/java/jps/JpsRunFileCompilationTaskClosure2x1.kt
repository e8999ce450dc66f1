/*
 * Builds, inside a change scope, a shared run-task request entity for the given task. The request
 * is made by the editor's user, is not hidden, and carries an optional run configuration.
 */
package fleet.language.java.jps

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.shared
import fleet.protocol.run.RunTask

internal class JpsRunFileCompilationTaskClosure2x1(private val editor: EditorEntity, private val runTask: RunTask, private val configuration: RunTaskConfigEntity?) : (ChangeScope) -> RunTaskRequestEntity {
    override fun invoke(scope: ChangeScope): RunTaskRequestEntity = scope.shared {
        RunTaskRequestEntity.new {
            it[RunTaskRequestEntity.requestorAttr] = editor.user
            it[RunTaskRequestEntity.runTaskAttr] = runTask
            it[RunTaskRequestEntity.isHiddenAttr] = false
            // The configuration may be null and is passed through unchanged.
            it[RunTaskRequestEntity.runConfigEntityAttr] = configuration
        }
    }
}
