/*
 * Builds a serializer for the sealed DebugSessionCommand hierarchy and exposes it as a no-argument
 * function returning KSerializer<Any>. Each invoke call constructs a new SealedClassSerializer
 * from a subclass list and a matching serializer list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.debug

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object DebugSessionCommandCompanionClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> {
    // The two arrays are paired by position, so a subclass added or reordered must go into the
    // same slot in both. Pause, Resume and Stop are objects, so they get inline ObjectSerializer
    // instances with their full serial names.
    return SealedClassSerializer("fleet.protocol.debug.DebugSessionCommand", DebugSessionCommand::class,
        arrayOf(DebugSessionCommand.DropFrame::class,
        DebugSessionCommand.ForceStepInto::class,
        DebugSessionCommand.Pause::class,
        DebugSessionCommand.Resume::class,
        DebugSessionCommand.StepInto::class,
        DebugSessionCommand.StepOut::class,
        DebugSessionCommand.StepOver::class,
        DebugSessionCommand.Stop::class), arrayOf(DebugSessionCommand.DropFrame.serializer(),
        DebugSessionCommand.ForceStepInto.serializer(),
        ObjectSerializer("fleet.protocol.debug.DebugSessionCommand.Pause", DebugSessionCommand.Pause, emptyArray()),
        ObjectSerializer("fleet.protocol.debug.DebugSessionCommand.Resume", DebugSessionCommand.Resume, emptyArray()),
        DebugSessionCommand.StepInto.serializer(),
        DebugSessionCommand.StepOut.serializer(),
        DebugSessionCommand.StepOver.serializer(),
        ObjectSerializer("fleet.protocol.debug.DebugSessionCommand.Stop", DebugSessionCommand.Stop, emptyArray())),
        emptyArray()) as KSerializer<Any>
  }
}
