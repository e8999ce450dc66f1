/*
 * Holds a property reference reading fileAddress from a BinaryFileEntity, usable as function.
 */
package fleet.common.fs

internal val FsNonUndoableModelMoveFileClosure5x4 = BinaryFileEntity::fileAddress
