/*
 * Property reference reading binaryFileEntity from a SharedOpenedFileEntity, usable as a function.
 */
package fleet.common.fs

import fleet.common.document.SharedOpenedFileEntity

internal val FsNonUndoableModelMoveFileClosure5x6x1 = SharedOpenedFileEntity::binaryFileEntity
