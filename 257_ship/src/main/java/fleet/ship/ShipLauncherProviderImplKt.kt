/*
 * Chooses a launcher implementation for a ship type and finds the local fsdaemon binary. The
 * binary is found in a chain of Result steps: read a coordinates string from the bundle metadata,
 * decode it from JSON, resolve it to a path, then set the executable flag. A failure at any step
 * skips the remaining steps unchanged, and only the final call throws it.
 */
package fleet.ship

import fleet.api.Platform
import fleet.bundles.Coordinates
import fleet.bundles.CoordinatesResolution
import fleet.common.download.toFleetPartString
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipType
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.util.async.catching
import fleet.util.serialization.defaultJson
import java.nio.file.Path
import java.util.ServiceLoader

/**
 * The module layer's services come first, so a launcher found there wins over one of the same type
 * found through the class loader.
 */
internal fun ShipBundle.findLauncher(shipType: ShipType): TypedShipLauncher<Any> = span("findLauncher $shipType") {
  // A run from the build's classes has them on the class path, which a module layer's loader does not search.
  val shipFactories = ServiceLoader.load(moduleLayer, TypedShipLauncher::class.java).asSequence() +
                      ServiceLoader.load(TypedShipLauncher::class.java, TypedShipLauncher::class.java.classLoader).asSequence()
  // Throws IllegalArgumentException when neither source offers a launcher for shipType.
  requireNotNull(shipFactories.firstOrNull { it.shipType == shipType }) { "TypedShipFactory not found for type $shipType" } as TypedShipLauncher<Any>
}

suspend fun CoordinatesResolution.fetchLocalFsd(shipBundle: ShipBundle): Path = spannedScope("fetchLocalFsd") {
  val coordsStrResult = catching {
    // The key depends on the local platform, so the bundle needs an entry for each platform it
    // runs on.
    val key = "fsd-binaries-${Platform.local().toFleetPartString()}"
    requireNotNull(shipBundle.meta[key]) { "failed to find `fsdaemon` binary coordinates at key '$key' in SHIP bundle metadata $shipBundle" } as String
  }
  // The decoding error message carries the raw string, which helps diagnose malformed metadata.
  val coordsResult = coordsStrResult.fold<Result<Coordinates>, String>(onSuccess = { coordsStr ->
    spannedScope("decoding local fsd coordinates") {
      catching {
        defaultJson.decodeFromString<Coordinates>(Coordinates.serializer(), coordsStr)
      }.fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(RuntimeException("couldn't deserialize coordinates from $coordsStr", it)) })
    }
  }, onFailure = { Result.failure(it) })
  val pathResult = coordsResult.fold<Result<Path>, Coordinates>(onSuccess = { coords ->
    spannedScope("resolving local fsd coordinates") {
      catching {
        resolve(coords)
      }
    }
  }, onFailure = { Result.failure(it) })
  val fileResult = pathResult.fold(onSuccess = { file ->
    spannedScope("set executable flag for FSD") {
      // Whatever Result this closure produces becomes fileResult.
      ShipLauncherProviderImplFetchLocalFsdClosure2x4x1(file).invoke(this)
    }
  }, onFailure = { Result.failure(it) })
  // Returns the resolved path, or rethrows the earliest failure in the chain.
  fileResult.getOrThrow()
}
