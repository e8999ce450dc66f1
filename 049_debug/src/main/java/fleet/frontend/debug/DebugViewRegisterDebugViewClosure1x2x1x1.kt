/*
 * Creates a Navigation that moves the threads tree cursor to the frame named by the location, or
 * to its stack when no frame is given, inside a change block. Nothing is written when the cursor
 * is already on the target or when the location names neither.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.Navigation
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

import elnovia.model.components.TreePath
import elnovia.model.components.select

internal class DebugViewRegisterDebugViewClosure1x2x1x1(private val entity: DebugViewEntity) : (DebugViewLocation) -> Navigation {
  override fun invoke(location: DebugViewLocation): Navigation {
    return object : Navigation {
      override suspend fun CoroutineScope.navigate() {
        // threads tree paths: root -> stack -> frame
        val debugSessionId = TreePath(Unit, null)
        val debugStackId = location.debugStackId?.let { debugStackId -> TreePath(debugStackId, debugSessionId) }
        // A frame path takes the stack path as its parent, so if debugStackId is null the frame's
        // parent is null rather than the root.
        val debugStackFrameId = location.debugStackFrameId?.let { debugStackFrameId -> TreePath(debugStackFrameId, debugStackId) }
        val framePath = debugStackFrameId

        val stackPath = debugStackId
        if (stackPath == null && framePath == null) return

        change {
          if (framePath != null) {
            // we need to go to the frame
            if (entity.threadsTreeState.cursor != framePath) {
              entity[DebugViewEntity.threadsTreeStateAttr] = entity.threadsTreeState.select(framePath)
            }
          }
          else if (stackPath != null && entity.threadsTreeState.cursor != stackPath) {
            // no frame specified, so we need to jump to the stack
            entity[DebugViewEntity.threadsTreeStateAttr] = entity.threadsTreeState.select(stackPath)
          }
        }
      }
    }
  }
}
