package fleet.plugins.dotnet.workspace.runTasks

import fleet.protocol.debug.ProcessArchitecture

/**
 * Build of the debugger worker to start: [AnyCpu] runs everywhere; attaching to a process on
 * Windows needs the worker built for that process's architecture.
 */
enum class DebuggerWorkerPlatform(val assemblyName: String) {
  AnyCpu("JetBrains.Debugger.Worker.exe"),
  X86("JetBrains.Debugger.Worker.x86.exe"),
  X64("JetBrains.Debugger.Worker.x64.exe"),
  Arm64("JetBrains.Debugger.Worker.arm64.exe");

  companion object {
    fun fromProcessArchitecture(architecture: ProcessArchitecture): DebuggerWorkerPlatform = when (architecture) {
      ProcessArchitecture.X86 -> X86
      ProcessArchitecture.X64 -> X64
      ProcessArchitecture.Arm64 -> Arm64
      ProcessArchitecture.Arm, ProcessArchitecture.Other -> AnyCpu
    }
  }
}
