/*
 * Packs an editor, a task and a configuration into a function of SharedChangeScope; invoking it
 * creates one visible RunTaskRequestEntity from them.
 */
package fleet.language.java.jps

import fleet.common.document.EditorEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class RunFileCompilationRequestLambda(
  private val editor: EditorEntity,
  private val runTask: RunTask,
  private val configuration: RunTaskConfigEntity
) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(sharedChangeScope: SharedChangeScope): RunTaskRequestEntity {
    return sharedChangeScope.new(RunTaskRequestEntity::class) changeScope@{
      requestor = editor.user
      // The qualified this picks the constructor's task, because the builder's own runTask
      // property shadows it.
      this.runTask = this@RunFileCompilationRequestLambda.runTask
      hidden = false
      this@changeScope.runConfigEntity = configuration
    }
  }
}
