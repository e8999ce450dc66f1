package fleet.authentication

// Constructor reference wrapping an entity id into a JbaAuthenticationStatusEntity.
internal object JbaAuthenticationStatusEntityCompanionClosure : (Int) -> JbaAuthenticationStatusEntity {
  override fun invoke(eid: Int): JbaAuthenticationStatusEntity = JbaAuthenticationStatusEntity(eid)
}
