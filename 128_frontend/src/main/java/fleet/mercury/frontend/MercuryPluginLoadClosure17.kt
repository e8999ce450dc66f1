/*
 * Singleton suspend callback; invoking it awaits listenForXcodeTargetMembershipSuggestions and
 * finishes when that returns.
 */
package fleet.mercury.frontend

import fleet.mercury.frontend.util.listenForXcodeTargetMembershipSuggestions

internal object MercuryPluginLoadClosure17 : suspend () -> Unit {
  override suspend fun invoke() = listenForXcodeTargetMembershipSuggestions()
}
