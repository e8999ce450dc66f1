package fleet.language.java.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.frontend.debug.breakpointRenderer
import fleet.frontend.debug.exceptionBreakpointFactory
import fleet.java.protocol.JAVA_TOOLCHAIN_KIND
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.first
import fleet.kernel.shared
import fleet.protocol.debug.JAVA_EXCEPTION_BREAKPOINT_TYPE
import fleet.protocol.debug.JavaAnyExceptionBreakpoint
import fleet.protocol.debug.createJavaAnyExceptionBreakpoint
import fleet.protocol.debug.createJavaExceptionBreakpoint
import fleet.toolchain.common.api.each

fun ContributionScope.jvmDebugger() {
  breakpointRenderer(JAVA_EXCEPTION_BREAKPOINT_TYPE, ::JavaExceptionBreakpointRenderer)
  exceptionBreakpointFactory(jvmDebuggerId, ::createJavaExceptionBreakpoint)

  worker { createAnyExceptionBreakpoint() }
}

// Once a Java toolchain is available, makes sure a single "any exception" breakpoint exists.
private suspend fun createAnyExceptionBreakpoint() {
  // Suspends until the first Java toolchain appears, so the breakpoint is never created in
  // workspaces without Java; the value itself is unused.
  val toolchain = each(JAVA_TOOLCHAIN_KIND).first()
  // A new breakpoint is added only when none of this kind exists yet.
  if (DebugBreakpointEntity.all().none {
      it.debugBreakpoint.unwrap() is JavaAnyExceptionBreakpoint
    }) {
    change {
      // The entity is created in shared scope.
      shared {
        DebugBreakpointEntity(createJavaAnyExceptionBreakpoint())
      }
    }
  }
}
