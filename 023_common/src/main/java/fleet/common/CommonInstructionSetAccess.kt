package fleet.common

import fleet.common.document.SetCarets
import fleet.kernel.rebase.InstructionSet

/** The instruction set shared by every process of a workspace: [CommonInstructionSet] and the carets' [SetCarets]. */
val commonInstructionSet: InstructionSet
  @JvmName("commonInstructionSetValue") get() = withCarets

private val withCarets by lazy { InstructionSet(CommonInstructionSet.coders + SetCarets) }
