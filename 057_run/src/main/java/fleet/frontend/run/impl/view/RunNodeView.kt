/*
 * Draws a run tab's panel. The tab's latest root run node keys a durably stored list of selected
 * test nodes. That list, the root, the tab and the vertical-panel flag all go to the content of
 * one Row. renderOutput draws an output area: an optional progress bar above the entity's output
 * view. It takes soft-wrap and horizontal-scroll settings from a modifier registered for the run
 * configuration's type.
 */
package fleet.frontend.run.impl.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.entity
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
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.runNodeView(tab: RunTabEntity, isInVerticalPanel: Boolean) {
  withModifier(Modifier.background(theme[ThemeKeys.toolBackground])) {
    // The latest root is read on each composition, so the stored selection below follows whichever
    // root is current.
    val rootRunNodeEntity = tab.runNodeIdentity.latestRoot

    // The root entity and the "currentOutput" string together key this stored selection.
    val currentTestNodes = durableState(
      rootRunNodeEntity,
      "currentOutput",
      RunNodeViewRunNodeViewCurrentTestNodesClosure1x1
    )

    Row(content = RunNodeViewRunNodeViewClosure1x1(currentTestNodes, rootRunNodeEntity, tab, isInVerticalPanel))
  }
}

@Composable
internal fun ElnoviaContext.renderOutput(entityWithOutput: EntityWithOutput, modifier: Modifier = Modifier) {
  Column(modifier.background(theme[ThemeKeys.toolBackground])) {
    boundary {
      entityWithOutput.progressOutputEntity?.let { progressOutputEntity ->
        val progress = progressOutputEntity.ratio
        // a negative ratio means the progress is unknown
        if (progress < 0f) {
          IndeterminateProgress()
        }
        else {
          // The ratio is scaled to a percentage, so a ratio of 0.4 shows as 40.
          DeterminateProgress(progress * 100)
        }
      }
    }
    // Following is scoped to this output entity, keyed by its uid.
    withFollowingRoot(FollowingKey.root(entityWithOutput.deprecatedUid().id)) {
      val runTaskType = (entityWithOutput as? RunNodeEntity)?.requestEntity()?.runConfigEntity?.type
      // Only a run node with a request and a run config type can find an override. Other entities,
      // or a type with no registered modifier, fall back to soft wrap on and horizontal scrolling
      // off.
      val overrideModifier = runTaskType?.let { RunOutputModifierEntity.taskTypeAttr.entity(it)?.modifier }
      outputView(
        entityWithOutput,
        softWrapEnabled = overrideModifier?.softWrapEnabled ?: true,
        isHorizontallyScrollable = overrideModifier?.isHorizontallyScrollable ?: false
      )
    }
  }
}
