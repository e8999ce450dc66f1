package fleet.common

import fleet.kernel.rebase.InstructionSet

/** The instruction set shared by every process of a workspace, as [CommonInstructionSet]. */
val commonInstructionSet: InstructionSet
  @JvmName("commonInstructionSetValue") get() = CommonInstructionSet
