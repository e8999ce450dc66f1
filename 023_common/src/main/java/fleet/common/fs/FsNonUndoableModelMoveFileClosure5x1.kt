/*
 * Holds a property reference reading fileAddress from a DocumentFileEntity, usable as function.
 */
package fleet.common.fs

import fleet.common.document.DocumentFileEntity

internal val FsNonUndoableModelMoveFileClosure5x1 = DocumentFileEntity::fileAddress
