// Stand-in for the JetBrains Runtime API (com.jetbrains.JBR): on a plain JDK none of its services exist.
package com.jetbrains;

public final class JBR {
  private JBR() {
  }

  /** True only on a runtime that provides the JBR services; a plain JDK provides none. */
  public static boolean isAvailable() {
    return false;
  }

  /** The jstack hook, or null where the runtime has none. */
  public static Jstack getJstack() {
    return null;
  }

  public static boolean isWindowDecorationsSupported() {
    return false;
  }

  /** Custom window decorations; callers check {@link #isWindowDecorationsSupported()} first. */
  public static WindowDecorations getWindowDecorations() {
    throw new UnsupportedOperationException("Window decorations need the JetBrains Runtime");
  }
}
