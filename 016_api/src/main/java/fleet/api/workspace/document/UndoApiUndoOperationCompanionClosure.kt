/*
 * Supplies, as a function object with no arguments, the serializer for the sealed
 * UndoApi.UndoOperation hierarchy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package fleet.api.workspace.document

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object UndoApiUndoOperationCompanionClosure : (() -> KSerializer<Any>)
{
  override fun invoke(): KSerializer<Any>
  {
    // Classes and serializers pair up by index. CommitResult is an object, so its entry is an
    // ObjectSerializer with the same serial name as in the CommitResult closure.
    return SealedClassSerializer("fleet.api.workspace.document.UndoApi.UndoOperation", UndoApi.UndoOperation::class, arrayOf(UndoApi.UndoOperation.ApplyDiffOperation::class, UndoApi.UndoOperation.ApplyFileModification::class, UndoApi.UndoOperation.CommitResult::class), arrayOf(UndoApi.UndoOperation.ApplyDiffOperation.serializer(), UndoApi.UndoOperation.ApplyFileModification.serializer(), ObjectSerializer("fleet.api.workspace.document.UndoApi.UndoOperation.CommitResult", UndoApi.UndoOperation.CommitResult, emptyArray())), emptyArray()) as KSerializer<Any>
  }
}
