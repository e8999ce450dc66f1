/*
 * Names the processor architectures a debugged process can have, plus Other.
 */
package fleet.protocol.debug

enum class ProcessArchitecture {
  X86,
  X64,
  Arm,
  Arm64,
  Other,
}
