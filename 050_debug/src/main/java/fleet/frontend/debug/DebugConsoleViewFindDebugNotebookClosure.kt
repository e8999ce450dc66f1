/*
 * Exposes a debug console notebook entity's notebookId property by delegation.
 */
package fleet.frontend.debug

import kotlin.reflect.KMutableProperty1

internal object DebugConsoleViewFindDebugNotebookClosure :
  KMutableProperty1<DebugConsoleNotebookEntity, DebugConsoleNotebookId> by DebugConsoleNotebookEntity::notebookId
