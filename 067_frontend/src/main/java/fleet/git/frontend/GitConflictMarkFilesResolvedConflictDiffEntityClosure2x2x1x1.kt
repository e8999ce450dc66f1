/*
 * Delegates to GitConflictDiffEntity::conflict, reading and writing a diff entity's conflict.
 */
package fleet.git.frontend

import kotlin.reflect.KMutableProperty1

internal object GitConflictMarkFilesResolvedConflictDiffEntityClosure2x2x1x1 : KMutableProperty1<GitConflictDiffEntity, ConflictEntity> by GitConflictDiffEntity::conflict
