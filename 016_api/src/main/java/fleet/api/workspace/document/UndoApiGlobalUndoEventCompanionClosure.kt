/*
 * Supplies, as a function object with no arguments, the serializer for the sealed
 * UndoApi.GlobalUndoEvent hierarchy and its Failed, Problem and Started subclasses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package fleet.api.workspace.document

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object UndoApiGlobalUndoEventCompanionClosure : (() -> KSerializer<Any>)
{
  override fun invoke(): KSerializer<Any>
  {
    // Each class in the first array pairs with the serializer at the same index in the second, so
    // a new subclass must go into both in matching order.
    return SealedClassSerializer("fleet.api.workspace.document.UndoApi.GlobalUndoEvent", UndoApi.GlobalUndoEvent::class, arrayOf(UndoApi.GlobalUndoEvent.Failed::class, UndoApi.GlobalUndoEvent.Problem::class, UndoApi.GlobalUndoEvent.Started::class), arrayOf(UndoApi.GlobalUndoEvent.Failed.serializer(), UndoApi.GlobalUndoEvent.Problem.serializer(), UndoApi.GlobalUndoEvent.Started.serializer()), emptyArray()) as KSerializer<Any>
  }
}
