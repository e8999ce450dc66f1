// Stand-in for the maker's PGP signature verifier (com.jetbrains.infra.pgpVerifier), written on Bouncy Castle's OpenPGP.
package com.jetbrains.infra.pgpVerifier

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import org.bouncycastle.openpgp.PGPCompressedData
import org.bouncycastle.openpgp.PGPPublicKey
import org.bouncycastle.openpgp.PGPPublicKeyRing
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection
import org.bouncycastle.openpgp.PGPSignature
import org.bouncycastle.openpgp.PGPSignatureList
import org.bouncycastle.openpgp.PGPUtil
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider

fun interface PgpSignaturesVerifierLogger {
  fun info(message: String)
}

/**
 * Checks a detached signature of a file: the signing key must come from the untrusted key ring and be
 * certified by the trusted master key (or be that key). Throws on any failure; returns only on success.
 */
class PgpSignaturesVerifier(private val logger: PgpSignaturesVerifierLogger) {
  private val verifierProvider = BcPGPContentVerifierBuilderProvider()

  fun verifySignature(file: Path, detachedSignature: InputStream, untrustedPublicKeyRing: InputStream, trustedMasterKey: InputStream) {
    val masterKeys = readKeyRings(trustedMasterKey).map { it.publicKey }
    require(masterKeys.isNotEmpty()) { "no trusted master key" }
    val untrusted = readKeyRings(untrustedPublicKeyRing)
    val signature = readSignature(detachedSignature)
    logger.info("signature by key ${java.lang.Long.toHexString(signature.keyID)}")

    val ring = untrusted.firstOrNull { it.getPublicKey(signature.keyID) != null }
    val signingKey = ring?.getPublicKey(signature.keyID)
      ?: masterKeys.firstOrNull { it.keyID == signature.keyID }
      ?: error("signing key ${java.lang.Long.toHexString(signature.keyID)} not found")
    check(!signingKey.hasRevocation()) { "signing key is revoked" }

    if (masterKeys.none { it.keyID == signingKey.keyID }) {
      val primary = checkNotNull(ring).publicKey
      if (primary.keyID != signingKey.keyID) {
        check(isSubkeyBound(primary, signingKey)) { "signing subkey is not bound to its primary key" }
      }
      check(masterKeys.any { it.keyID == primary.keyID || isCertifiedBy(primary, it) }) { "signing key is not certified by the master key" }
      logger.info("signing key is certified by the master key")
    }

    signature.init(verifierProvider, signingKey)
    Files.newInputStream(file).use { input ->
      val buffer = ByteArray(8192)
      while (true) {
        val n = input.read(buffer)
        if (n < 0) break
        signature.update(buffer, 0, n)
      }
    }
    check(signature.verify()) { "signature does not match the file" }
    logger.info("signature is valid")
  }

  // A key file may hold several armored blocks one after another; each is read.
  private fun readKeyRings(input: InputStream): List<PGPPublicKeyRing> {
    val bytes = input.readAllBytes()
    val text = String(bytes, Charsets.US_ASCII)
    val marker = "-----BEGIN PGP"
    val blocks = if (text.contains(marker)) text.split(marker).drop(1).map { (marker + it).toByteArray(Charsets.US_ASCII) } else listOf(bytes)
    return blocks.filter { it.isNotEmpty() }.flatMap { block ->
      PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(ByteArrayInputStream(block)), BcKeyFingerprintCalculator()).keyRings.asSequence().toList()
    }
  }

  private fun readSignature(input: InputStream): PGPSignature {
    var factory = BcPGPObjectFactory(PGPUtil.getDecoderStream(input))
    var obj = factory.nextObject()
    if (obj is PGPCompressedData) {
      factory = BcPGPObjectFactory(obj.dataStream)
      obj = factory.nextObject()
    }
    val list = obj as? PGPSignatureList ?: error("no signature found")
    check(!list.isEmpty) { "empty signature list" }
    return list[0]
  }

  private fun isSubkeyBound(primary: PGPPublicKey, subkey: PGPPublicKey): Boolean =
    subkey.getSignaturesOfType(PGPSignature.SUBKEY_BINDING).asSequence().any { sig ->
      sig.keyID == primary.keyID && runCatching {
        sig.init(verifierProvider, primary)
        sig.verifyCertification(primary, subkey)
      }.getOrDefault(false)
    }

  private fun isCertifiedBy(key: PGPPublicKey, master: PGPPublicKey): Boolean =
    key.userIDs.asSequence().any { userId ->
      key.getSignaturesForID(userId)?.asSequence().orEmpty().any { sig ->
        sig.keyID == master.keyID && runCatching {
          sig.init(verifierProvider, master)
          sig.verifyCertification(userId, key)
        }.getOrDefault(false)
      }
    }
}
