/*
 * Builds the serialization setup and the instruction coders that the program shares. The first
 * read of CommonSerializersModule runs a builder inside a tracing span. That builder registers
 * document and CRUD instructions, a test instruction, a contextual serializer for
 * UndoGroupAttributes and four UndoLogDataReference subclasses. commonSerializersModule reads
 * withCarets, whose first read forces CommonSerializersModule and then adds SharedSetCarets, so
 * both modules are built at most once and in that order. CommonInstructionSet is built without
 * lazy and lists the coders for CRUD, local and document instructions.
 */
package fleet.common

import andel.undo.DocumentUndoLogDataReference
import andel.undo.DurableKey
import andel.undo.SameUndoLogDataReference
import andel.undo.UndoGroupAttributes
import andel.undo.UndoLogDataReference
import com.jetbrains.rhizomedb.EffectInstruction
import com.jetbrains.rhizomedb.MapAttribute
import com.jetbrains.rhizomedb.ReifyEntities
import fleet.common.document.ChangeDocument
import fleet.common.document.CreateSharedAnchor
import fleet.common.document.CreateSharedRangeMarker
import fleet.common.document.FileTreeViewLogDataReference
import fleet.common.document.FileViewLogDataReference
import fleet.common.document.RetractSharedAnchor
import fleet.common.document.RetractSharedRangeMarker
import fleet.common.document.UpdateListElem
import fleet.common.document.registerDocumentInstructions
import fleet.common.serialization.UndoAttributesSerializer
import fleet.common.test.RemoteDeadHand
import fleet.common.undo.UndoOperationsDataKey
import fleet.kernel.rebase.AddCoder
import fleet.kernel.rebase.CompositeCoder
import fleet.kernel.rebase.CreateEntityCoder
import fleet.kernel.rebase.InstructionSet
import fleet.kernel.rebase.LocalInstructionCoder
import fleet.kernel.rebase.RemoveCoder
import fleet.kernel.rebase.RetractAttributeCoder
import fleet.kernel.rebase.RetractEntityCoder
import fleet.kernel.rebase.SharedInstruction
import fleet.kernel.rebase.ValidateCoder
import fleet.kernel.rebase.registerCRUDInstructions
import fleet.tracing.span
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * Kotlin's default lazy is synchronized, so the builder and its span run only once, even when
 * several threads read the value first at the same moment.
 */
val CommonSerializersModule = lazy {
  span("CommonSerializersModule") {
    SerializersModule {
      registerDocumentInstructions()
      registerCRUDInstructions()

      // для тестов
      polymorphic(SharedInstruction::class) {
        subclass(RemoteDeadHand::class, RemoteDeadHand.serializer())
      }

      contextual(
        UndoGroupAttributes::class, run {
          // associateBy keeps the last key for a repeated id, so each id in this list must be
          // unique for the lookup below to return the intended key.
          val keys = listOf(
            UndoGroupAttributes.description,
            UndoGroupAttributes.mergeKey,
            UndoGroupAttributes.mergeAlways,
            UndoGroupAttributes.blockOpen,
            UndoGroupAttributes.blockClose,
            UndoGroupAttributes.undo,
            UndoGroupAttributes.redo,
            UndoGroupAttributes.includeIntoLog,
            UndoGroupAttributes.renameSession,
            UndoGroupAttributes.refactoringSession,
            UndoGroupAttributes.globalGroups,
            UndoOperationsDataKey
          )
            .associateBy { it.id }
          // Decoding maps a stored id back to its key, and an id that is not in the map makes !!
          // throw a NullPointerException.
          UndoAttributesSerializer { key -> keys[key]!! as DurableKey<*, *> }
        })

      // Lets these four classes be written and read wherever the declared type is
      // UndoLogDataReference.
      polymorphic(UndoLogDataReference::class) {
        subclass(DocumentUndoLogDataReference::class, DocumentUndoLogDataReference.serializer())
        subclass(SameUndoLogDataReference::class, SameUndoLogDataReference.serializer())
        subclass(FileViewLogDataReference::class, FileViewLogDataReference.serializer())
        subclass(FileTreeViewLogDataReference::class, FileTreeViewLogDataReference.serializer())
      }
    }
  }
}

/** The common serializers module, built on first read, with the shared form of the carets' instruction (SetCarets). */
val commonSerializersModule: SerializersModule
  /**
   * Without this name, both top-level properties would get the JVM getter name
   * getCommonSerializersModule, so this name keeps the two getters apart.
   */
  @JvmName("commonSerializersModuleValue") get() = withCarets.value

private val withCarets = lazy {
  SerializersModule {
    include(CommonSerializersModule.value)
    // SharedSetCarets is registered only here, so code that reads CommonSerializersModule directly
    // cannot encode or decode it.
    polymorphic(SharedInstruction::class) { subclass(fleet.common.document.SharedSetCarets::class, fleet.common.document.SharedSetCarets.serializer()) }
  }
}

val CommonInstructionSet = InstructionSet(
  listOf(
    AddCoder,
    CompositeCoder,
    RemoveCoder,
    RetractAttributeCoder,
    RetractEntityCoder,
    LocalInstructionCoder(EffectInstruction::class),
    LocalInstructionCoder(MapAttribute::class),
    LocalInstructionCoder(ReifyEntities::class),
    ValidateCoder,
    CreateEntityCoder,
    ChangeDocument,
    CreateSharedAnchor,
    RetractSharedAnchor,
    CreateSharedRangeMarker,
    RetractSharedRangeMarker,
    UpdateListElem,
  )
)
