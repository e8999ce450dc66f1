/*
 * Loads the named resource relative to FusApiImpl as one string; a missing resource fails the !!
 * check.
 */
package fleet.reporting.fus.impl

internal class FusApiImplWithFusFusMetadataStringDeferredBundledMetadataClosure2x3x1x1x1x1x1(private val resource: String) : Function0<String> {
  override fun invoke(): String {
    return FusApiImpl::class.java.getResourceAsStream(resource)!!.bufferedReader().use { it.readText() }
  }
}
