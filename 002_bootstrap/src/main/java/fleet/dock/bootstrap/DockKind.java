/*
 * Names a dock flavour by string; equality compares that string.
 */
package fleet.dock.bootstrap;

import org.jetbrains.annotations.NotNull;

public record DockKind(@NotNull String type) {
}
