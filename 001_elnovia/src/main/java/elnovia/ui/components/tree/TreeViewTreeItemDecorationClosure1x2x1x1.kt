/*
 * Appends the stored background shape to the supplied path, ignoring size and layout direction;
 * the !! makes it throw while no shape has been stored.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.LayoutDirection

internal class TreeViewTreeItemDecorationClosure1x2x1x1(
  val backgroundPath: MutableState<Path?>
  ) : (Path, Size, LayoutDirection) -> (Unit) {
  
  override operator fun invoke(
    path: Path, 
    size: Size, 
    layout: LayoutDirection, 
  ) {
    path.addPath(backgroundPath.value!!)
  }
}
