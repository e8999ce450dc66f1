// Stand-in for the JetBrains Runtime API's jstack hook (com.jetbrains.Jstack).
package com.jetbrains;

import java.util.function.Supplier;

public interface Jstack {
  /** Adds the supplied text to each jstack dump of this process; null removes it. */
  void includeInfoFrom(Supplier<String> infoSupplier);
}
