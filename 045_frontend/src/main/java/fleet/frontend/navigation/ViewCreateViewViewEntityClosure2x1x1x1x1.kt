package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope

internal class ViewCreateViewViewEntityClosure2x1x1x1x1<T>(
  private val descriptor: ViewDescriptor<T>,
  private val viewTypeEntity: ViewTypeEntity
) : (ChangeScope) -> ViewEntity<T> {
  /**
   * The new entity is cast to ViewEntity<T> without a runtime check, since the generic type is
   * erased.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(changeScope: ChangeScope): ViewEntity<T> =
    changeScope.new(ViewEntity::class) {
      actionContextBuilder = descriptor.actionContextBuilder
      sharedId = descriptor.sharedLayoutId
      saveSensitive = descriptor.saveSensitive
      userEntity = descriptor.entity
      viewType = viewTypeEntity
      renderer = descriptor.renderer
      headerDescriptor = descriptor.headerDescriptor
      closingPolicyDescriptor = descriptor.closingPolicyDescriptor
      statusBarDescriptor = descriptor.statusBarDescriptor
      stateGetter = descriptor.stateGetter
      persistentStateGetter = descriptor.persistentStateGetter
      navigatorFactory = descriptor.navigatorFactory
      // Set to a fixed literal instead of a value from the descriptor.
      displayName = "?????"
    } as ViewEntity<T>
}
