/*
 * Registers each document instruction's serializer as a subclass of SharedInstruction, so these
 * instructions can be encoded and decoded polymorphically through the base type.
 */
package fleet.common.document

import fleet.kernel.rebase.SharedInstruction
import fleet.kernel.rebase.SharedUpdateListElem
import kotlinx.serialization.modules.SerializersModuleBuilder
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

fun SerializersModuleBuilder.registerDocumentInstructions() {
  // A document instruction missing from this list cannot be serialized as a SharedInstruction.
  polymorphic(SharedInstruction::class) {
    subclass(SharedChangeDocument.serializer())
    subclass(SharedCreateSharedAnchor.serializer())
    subclass(SharedRetractSharedAnchor.serializer())
    subclass(SharedRetractSharedRangeMarker.serializer())
    subclass(SharedCreateSharedRangeMarker.serializer())
    subclass(SharedUpdateListElem.serializer())
  }
}
