/*
 * Supplies, as a function object with no arguments, the serializer for the sealed
 * UndoApi.FileModificationResult hierarchy. The suppressions and opt-in let it call library
 * serializer constructors that are internal or marked for internal use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package fleet.api.workspace.document

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object UndoApiFileModificationResultCompanionClosure : (() -> KSerializer<Any>)
{
  override fun invoke(): KSerializer<Any>
  {
    // Subclasses and serializers are matched by position, so both arrays must keep the same order
    // and length. EmptyModificationResult is an object, so it gets an ObjectSerializer with no
    // annotations.
    return SealedClassSerializer("fleet.api.workspace.document.UndoApi.FileModificationResult", UndoApi.FileModificationResult::class, arrayOf(UndoApi.FileModificationResult.DocumentModificationResult::class, UndoApi.FileModificationResult.DocumentMoveResult::class, UndoApi.FileModificationResult.EmptyModificationResult::class, UndoApi.FileModificationResult.FileChange::class), arrayOf(UndoApi.FileModificationResult.DocumentModificationResult.serializer(), UndoApi.FileModificationResult.DocumentMoveResult.serializer(), ObjectSerializer("fleet.api.workspace.document.UndoApi.FileModificationResult.EmptyModificationResult", UndoApi.FileModificationResult.EmptyModificationResult, emptyArray()), UndoApi.FileModificationResult.FileChange.serializer()), emptyArray()) as KSerializer<Any>
  }
}
