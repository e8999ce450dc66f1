package fleet.frontend.filetree

import androidx.compose.ui.layout.Placeable

// Nothing is placed; only the measured size is used.
internal val fileDialogTopEmptyPlacement: Placeable.PlacementScope.() -> Unit = {

}
