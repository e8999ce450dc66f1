package fleet.diff.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import elnovia.StateCell

/** Draws the body of an expanded delta below its plaque, which is as tall as the given height. */
typealias DeltaRenderer = @Composable ElnoviaContext.(Delta, Entity, StateCell<DeltasViewFocus?>?, Dp) -> Unit
