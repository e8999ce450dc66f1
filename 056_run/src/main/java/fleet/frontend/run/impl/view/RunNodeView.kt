/*
 * Lays out a run tab and renders run output. runNodeView paints the tool background, takes the
 * tab's latest root run node, gets a durable state cell named "currentOutput" for it, and passes
 * them with the tab to a row content closure. renderOutput draws one column with two parts. The
 * first is an optional progress bar from the entity's progress entity. The second is the entity's
 * output inside a following root keyed by its uid, with wrap and scroll settings looked up by the
 * run config's task type.
 */
package fleet.frontend.run.impl.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.output.progressOutputEntity
import fleet.common.run.api.requestEntity
import fleet.compose.theme.components.DeterminateProgress
import fleet.compose.theme.components.IndeterminateProgress
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.run.api.RunOutputModifierEntity
import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.run.impl.terminal.view.outputView
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.following.FollowingKey
import fleet.frontend.ui.following.withFollowingRoot
import fleet.kernel.deprecatedUid

import com.jetbrains.rhizomedb.entity

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.runNodeView(
  tab: RunTabEntity,
  isInVerticalPanel: Boolean,
) {
  withModifier(Modifier.background(theme[ThemeKeys.toolBackground])) {
    // The latest root is both the key of the state cell and what the row content receives.
    val rootRunNodeEntity = tab.runNodeIdentity.latestRoot
    val currentTestNodes = durableState(rootRunNodeEntity, "currentOutput", RunNodeViewRunNodeViewCurrentTestNodesClosure1x1)
    Row(content = RunNodeViewRunNodeViewClosure1x1(currentTestNodes, rootRunNodeEntity, tab, isInVerticalPanel))
  }
}

@Composable
internal fun ElnoviaContext.renderOutput(
  entityWithOutput: EntityWithOutput,
  modifier: Modifier = Modifier,
) {
  val toolBackground = theme[ThemeKeys.toolBackground]
  Column(modifier.background(toolBackground)) {
    boundary {
      // When the entity has no progress entity, the boundary draws nothing.
      entityWithOutput.progressOutputEntity?.let { progressOutputEntity ->
        val progress = progressOutputEntity.ratio
        when {
          // A negative ratio marks unknown progress; otherwise the ratio is scaled to percent, so
          // 0.42 shows as 42.
          progress <  0f -> IndeterminateProgress()
          else -> DeterminateProgress(progress * 100)
        }
      }
    }
    // Soft wrapping and horizontal scrolling of the output depend on
    // the task type of the run config that produced the entity
    withFollowingRoot(FollowingKey.root(entityWithOutput.deprecatedUid().id)) {
      // Only run nodes carry a request; any missing link in the chain, or no modifier entity for
      // the task type, yields null here.
      val overrideModifier = (entityWithOutput as? RunNodeEntity)
                               ?.requestEntity()
                               ?.runConfigEntity
                               ?.type
                               ?.let { entity(RunOutputModifierEntity.taskTypeAttr, it) }
                               ?.modifier
      // Without an override, output soft-wraps and does not scroll horizontally.
      outputView(entityWithOutput,
                 softWrapEnabled = overrideModifier?.softWrapEnabled ?: true,
                 horizontallyScrollable = overrideModifier?.isHorizontallyScrollable ?: false)
    }
  }
}
