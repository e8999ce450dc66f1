/*
 * Wraps an Int into a ForceEnableDeindentHandlersEntity by passing it straight to the entity's
 * constructor, with no checks.
 */
package fleet.language.yaml

internal object YamlDeindentingEnterHandlersForceEnableDeindentHandlersEntityCompanionClosure : (Int) -> YamlDeindentingEnterHandlers.ForceEnableDeindentHandlersEntity {

  override fun invoke(p1: Int): YamlDeindentingEnterHandlers.ForceEnableDeindentHandlersEntity = YamlDeindentingEnterHandlers.ForceEnableDeindentHandlersEntity(p1)
}
