/*
 * Performs the run-in-context action. It asks the lookup for a run configuration, and when there
 * is one it runs that configuration with the CONTEXT origin in a saga on the plugin scope.
 * Otherwise it falls back to running at the caret of the required editor.
 */
package fleet.frontend.run.api

import andel.CapturedOffset
import fleet.common.document.EditorEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.LookupScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class RunActionsRunInContextActionClosure1x1(private val runConfigLookup: (LookupScope) -> Pair<RunConfigEntity?, RunNodeEntity?>,
                                   private val pluginScope: PluginScope,
                                   private val editorEntity: Requirement<EditorEntity?>,
                                   private val debug: Boolean,
                                   private val targetOffset: Requirement<CapturedOffset>) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    // Only the configuration half of the pair is used, and the run node is ignored here.
    val runConfig = runConfigLookup(callback).first
    if (runConfig != null) {
      pluginScope.saga(runConfig) { runConfigNode(runConfig, debug, RunOrigin.CONTEXT) }
    }
    else {
      // When there is neither a configuration nor an editor, the action does nothing.
      callback.getValue(editorEntity)?.let { editor ->
        pluginScope.saga(editor) {
          // The target offset is read inside the saga body rather than before the saga starts.
          val offset = callback.getValue(targetOffset)
          runAtCaret(editor, offset, debug)
        }
      }
    }
  }

}
