package fleet.diff.frontend

import androidx.compose.runtime.Composable
import fleet.compose.theme.theme
import fleet.diff.common.SideBySideDiff
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * The patch entry between the editors [baseEditor] and [modifiedEditor] of a diff; a side without
 * an editor counts as an added or removed file.
 */
@Composable
fun ElnoviaContext.patchEntry(
  pluginScope: PluginScope,
  baseEditor: DiffEditorEntity?,
  modifiedEditor: DiffEditorEntity?,
  diff: SideBySideDiff?,
  renderable: Boolean = true,
): PatchEntry? =
  patchEntry(
    maybeEditorForDiff(pluginScope, baseEditor, theme),
    maybeEditorForDiff(pluginScope, modifiedEditor, theme),
    diff,
    renderable,
  )
