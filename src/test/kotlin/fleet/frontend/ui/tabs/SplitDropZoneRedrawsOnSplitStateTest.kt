package fleet.frontend.ui.tabs

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.jetbrains.rhizomedb.asOf
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.impl.SnapshotStateCell
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import elnovia.ui.components.split.SplitPart
import fleet.kernel.Transactor
import kotlin.test.Test
import kotlin.test.assertTrue

class SplitDropZoneRedrawsOnSplitStateTest {
  // The drop zone's draw lambda read the split state with readNonReactive, so for a cell that reads through its read
  // scope a new drop rectangle never invalidated the draw and the highlight stayed where it was first drawn.
  @Test
  fun `the split drop zone is redrawn when the split state changes`() {
    val kernel = Transactor()
    val split = kernel.changeBlocking { (createWindow().layout() as FleetWindowLayoutEntity).mainPanel }
    val first = SplitState(split, SplitLayout.Horizontal, SplitPart.FIRST, null, Rect(0f, 0f, 50f, 100f))
    val backing = SnapshotStateCell.initialized<SplitState?>(first)
    // a split state read through the scope it is read in, as cells made with state(reader, updater) read theirs
    // (a bare SnapshotStateCell ignores the scope, so even readNonReactive is observed for it)
    val cell = object : StateCell<SplitState?> {
      override fun ReadScope.read(): SplitState? = backing.read()
      override fun update(f: (SplitState?) -> SplitState?) = backing.update(f)
    }
    var invalidated = false
    val observer = SnapshotStateObserver { it() }
    observer.start()
    try {
      val draw = TabsDndDndSplitTabGroupDroppableClosure1x1x1x1(cell, Color.Blue)
      val drawScope = CanvasDrawScope()
      drawScope.draw(Density(1f), LayoutDirection.Ltr, Canvas(ImageBitmap(100, 100)), Size(100f, 100f)) {
        observer.observeReads(Unit, { invalidated = true }) { draw(this) }
      }
      cell.update { first.copy(targetPart = SplitPart.SECOND, rect = Rect(50f, 0f, 100f, 100f)) }
      Snapshot.sendApplyNotifications()
    } finally {
      observer.stop()
    }
    assertTrue(invalidated, "the drop zone's draw is invalidated by a new split state")
  }
}
