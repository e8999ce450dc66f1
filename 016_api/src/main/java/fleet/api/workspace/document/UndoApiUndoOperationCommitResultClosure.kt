/*
 * Supplies the serializer for the CommitResult singleton, with no annotations, cast unchecked to
 * KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.api.workspace.document

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object UndoApiUndoOperationCommitResultClosure : (() -> KSerializer<Any>)
{
  override fun invoke(): KSerializer<Any>
  {
    return ObjectSerializer("fleet.api.workspace.document.UndoApi.UndoOperation.CommitResult", UndoApi.UndoOperation.CommitResult, emptyArray()) as KSerializer<Any>
  }
}
