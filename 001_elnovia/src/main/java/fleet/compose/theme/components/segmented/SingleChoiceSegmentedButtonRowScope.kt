package fleet.compose.theme.components.segmented

import androidx.compose.foundation.layout.RowScope
import elnovia.ElnoviaContext

/** The receiver of the buttons of a single-choice segmented row. */
interface SingleChoiceSegmentedButtonRowScope : RowScope, ElnoviaContext
