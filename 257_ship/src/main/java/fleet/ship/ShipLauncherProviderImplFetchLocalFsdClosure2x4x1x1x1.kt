package fleet.ship

import fleet.util.setExecutable
import java.nio.file.Path

// Marks the fetched FSD binary as executable.
internal class ShipLauncherProviderImplFetchLocalFsdClosure2x4x1x1x1(private val file: Path) : () -> Unit {
  /**
   * Runs after resolution, on the resolved path.
   */
  override fun invoke() {
    file.setExecutable()
  }
}
