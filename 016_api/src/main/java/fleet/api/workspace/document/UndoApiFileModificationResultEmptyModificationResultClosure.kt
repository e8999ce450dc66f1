/*
 * Supplies the serializer for the EmptyModificationResult singleton, under the same serial name
 * used for it inside the FileModificationResult sealed serializer; the cast is unchecked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.api.workspace.document

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object UndoApiFileModificationResultEmptyModificationResultClosure : (() -> KSerializer<Any>)
{
  override fun invoke(): KSerializer<Any>
  {
    return ObjectSerializer("fleet.api.workspace.document.UndoApi.FileModificationResult.EmptyModificationResult", UndoApi.FileModificationResult.EmptyModificationResult, emptyArray()) as KSerializer<Any>
  }
}
