/*
 * Checks remote-workspace ship descriptors that differ from the default descriptor against a PGP
 * signature over their signable encoding. If the check fails, the UnverifiedShipHandler from the
 * coroutine context decides whether the ship may still run; otherwise UnverifiedShipException is
 * thrown. checkSignature needs an HttpClientApi in the coroutine context, downloads the key ring,
 * writes the signable form to a temp file and deletes both files afterwards. Failures return false
 * instead of throwing, except cancellation and a missing HttpClientApi.
 */
package fleet.dock.impl

import com.jetbrains.infra.pgpVerifier.JetBrainsPgpConstants
import com.jetbrains.infra.pgpVerifier.PgpSignaturesVerifier
import com.jetbrains.infra.pgpVerifier.PgpSignaturesVerifierLogger
import fleet.bundles.encodeToSignableString
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipProgress
import fleet.dock.api.ShipProgressReporting
import fleet.dock.api.ShipType
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.toPluginDescriptor
import fleet.net.HttpClientApi
import fleet.net.downloadFile
import fleet.tracing.spannedScope
import java.io.ByteArrayInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun verifyShipDescriptor(
  shipId: ShipId,
  shipType: ShipType,
  descriptor: ShipDescriptor,
  defaultDescriptor: ShipDescriptor,
  shipProgressReporting: ShipProgressReporting,
) {
  spannedScope("verify ship descriptor") {
    // Other ship types, and descriptors equal to the default, skip the signature check entirely.
    if (shipType == ConnectToRemoteWorkspace.type && defaultDescriptor != descriptor) {
      val signatureIsValid = checkSignature(descriptor, shipProgressReporting)
      if (!signatureIsValid) {
        // A missing handler fails with IllegalArgumentException rather than letting an unverified
        // descriptor through.
        val unverifiedShipHandler = requireNotNull(coroutineContext[UnverifiedShipHandler]) { "Couldn't handle unverified ship, handler is absent" }
        val handled = unverifiedShipHandler.processUnverifiedShipDescriptor(shipId, descriptor)
        if (!handled) {
          throw UnverifiedShipException("Couldn't run unverified ship descriptor")
        }
      }
    }
  }
}

private suspend fun checkSignature(shipDescriptor: ShipDescriptor, progressReporting: ShipProgressReporting): Boolean {
  val bundle = shipDescriptor.toPluginDescriptor()
  val signature = bundle.signature
  // A missing signature is treated like a failed verification, so the handler decides.
  if (signature == null) {
    ShipVerification.logger.warn("ship verification: signature is absent")
    return false
  }
  progressReporting.report(ShipProgress.Progress("Downloading public key..."))
  // Throws IllegalStateException if the context has no HttpClientApi, before any download starts.
  val client = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) { "must have an HttpClientApi in coroutine context" }
  val pgpKeyRingFile: Path = try {
    client.downloadFile("https://download.jetbrains.com/KEYS")
  } catch (ce: CancellationException) {
    throw ce
  } catch (t: Throwable) {
    ShipVerification.logger.warn(t, "ship verification: failed to download public key")
    return false
  }

  progressReporting.report(ShipProgress.Progress("Verification..."))

  val pgpVerifier = PgpSignaturesVerifier(object : PgpSignaturesVerifierLogger {
    override fun info(message: String) {
      ShipVerification.logger.debug("ship verification: $message")
    }
  })

  // The signature covers the descriptor's signable form, so write it out for the verifier
  val file = withContext(Dispatchers.IO) {
    val file = Files.createTempFile("fleet-ship", "")
    Files.writeString(file, encodeToSignableString(bundle))
    file
  }

  // Failure is signalled by a throw; the downloaded key ring and the built-in master public key
  // are passed along with the signature.
  try {
    pgpVerifier.verifySignature(
      file,
      ByteArrayInputStream(signature.bytes),
      Files.newInputStream(pgpKeyRingFile),
      ByteArrayInputStream(JetBrainsPgpConstants.JETBRAINS_DOWNLOADS_PGP_MASTER_PUBLIC_KEY.toByteArray())
    )
  } catch (t: Throwable) {
    ShipVerification.logger.warn(t, "ship verification: failed")
    return false
  } finally {
    // Runs after both success and failure; runCatching keeps a deletion error from replacing the
    // returned result.
    runCatching { Files.deleteIfExists(file) }
    runCatching { Files.deleteIfExists(pgpKeyRingFile) }
  }

  // Reached only when verifySignature returned without throwing.
  return true
}
