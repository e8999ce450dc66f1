package fleet.git.frontend

import andel.lines.GutterWidget
import fleet.compose.theme.components.checkbox.CheckboxState

/**
 * Gutter widget that represents staging/unstaging of a hunk and encapsulates its fragments selection state
 * */
data class StageGutterWidget(
  val gitStatus: FileStatusEntity,
  val diff: GitDocumentDiff,
  val fragmentsState: List<CheckboxState>,
  val fragmentIndex: Int
) : GutterWidget
