/*
 * Orders notes by timestamp, earliest first, through a delegated compareBy comparator.
 */
package fleet.frontend.debug

class DebugConsoleViewRenderProcessNotebookInvokeInlinedSortedByClosure3x1x1<T> : Comparator<NoteEntity> by compareBy<NoteEntity>({ it.timestamp })
